package com.belroto.meb;

import android.view.View;

/**
 * Click handler that starts the preview while the activity passes isActive.
 */
class StoreBookDetailActivity$12 implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    StoreBookDetailActivity$12(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            activity.startPreview();
        }
    }
}
