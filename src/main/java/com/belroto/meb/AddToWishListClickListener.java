/*
 * Click handler for the book detail screen that, only while isActive holds for the activity,
 * forwards the tap to the static access$1000 helper.
 */
package com.belroto.meb;

import android.view.View;

class AddToWishListClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    AddToWishListClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            StoreBookDetailActivity.access$1000(activity);
        }
    }
}
