/*
 * Click handler on the detail screen that calls startPreview, and skips the tap when isActive
 * reports the activity is not active.
 */
package com.belroto.meb;

import android.view.View;

class DescriptionPreviewClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    DescriptionPreviewClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            activity.startPreview();
        }
    }
}
