/*
 * Routes a tap on a book detail screen's preview button to that screen, using the
 * StoreBookDetailActivity passed to the constructor.
 */
package com.belroto.meb;

import android.view.View;

/**
 * Preview button.
 */
class DetailPreviewClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    DetailPreviewClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap while isActive returns false starts no preview and reaches neither branch.
        if (StoreBookDetailActivity.isActive(activity)) {
            // The constant comparison is false, so startPreview always runs.
            if ("NIP".equals("ASK")) {
                StoreBookDetailActivity.access$700(activity);
            } else {
                activity.startPreview();
            }
        }
    }
}
