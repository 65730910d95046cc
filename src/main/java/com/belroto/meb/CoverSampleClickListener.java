/*
 * Click handler on the detail screen that calls showSample, but only while isActive holds for the
 * activity.
 */
package com.belroto.meb;

import android.view.View;

class CoverSampleClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    CoverSampleClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            activity.showSample();
        }
    }
}
