/*
 * Click handler on the detail screen that calls openReview, but only while isActive holds for the
 * activity.
 */
package com.belroto.meb;

import android.view.View;

class WriteReviewClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    WriteReviewClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            activity.openReview();
        }
    }
}
