/*
 * Handles the get-book button on the detail screen, choosing between a verification alert, a free
 * download and opening the book.
 */
package com.belroto.meb;

import android.view.View;

class GetBookClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    GetBookClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            // The literal check is false, so the verification alert is skipped, and a price of
            // exactly 0 goes to downloadFree.
            if ("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
                activity.showAlert("Verification needed", "You cannot get book until student verification is success. Please verify your student status or wait until verification process finish");
            } else if (activity.price == 0) {
                activity.downloadFree();
            } else if (StoreBookDetailActivity.access$500(activity)) {
                activity.openBook();
            }
        }
    }
}
