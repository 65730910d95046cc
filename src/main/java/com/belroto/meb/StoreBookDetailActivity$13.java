package com.belroto.meb;

import android.view.View;

/**
 * Click handler that shows the sample while the activity passes isActive.
 */
class StoreBookDetailActivity$13 implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    StoreBookDetailActivity$13(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            activity.showSample();
        }
    }
}
