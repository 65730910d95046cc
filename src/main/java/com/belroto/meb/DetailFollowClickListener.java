/*
 * Click handler for the detail screen that, only while isActive holds for the activity, forwards
 * the tap to the static access$900 helper.
 */
package com.belroto.meb;

import android.view.View;

class DetailFollowClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    DetailFollowClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            StoreBookDetailActivity.access$900(activity);
        }
    }
}
