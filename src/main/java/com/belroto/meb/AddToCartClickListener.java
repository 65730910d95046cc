/*
 * Sends a tap on a book detail screen's add-to-cart button to that screen's addToCart, after an
 * isActive check and a verification branch that the constant test never enters.
 */
package com.belroto.meb;

import android.view.View;

/**
 * Add-to-cart button.
 */
class AddToCartClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    AddToCartClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When isActive returns false the tap is dropped with no alert and no cart change.
        if (StoreBookDetailActivity.isActive(activity)) {
            // The constant comparison is false, so addToCart always runs.
            if ("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
                activity.showAlert("Verification needed", "You cannot get book until student verification is success. Please verify your student status or wait until verification process finish");
            } else {
                activity.addToCart();
            }
        }
    }
}
