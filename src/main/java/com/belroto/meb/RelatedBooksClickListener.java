/*
 * Click handler on the detail screen that calls showRelated, but only while isActive holds for the
 * activity.
 */
package com.belroto.meb;

import android.view.View;

class RelatedBooksClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    RelatedBooksClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            activity.showRelated();
        }
    }
}
