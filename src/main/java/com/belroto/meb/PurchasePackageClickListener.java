/*
 * Dialog button that buys the subscription package at the main activity's selectedIndex, which is
 * read at click time rather than when the listener is built.
 */
package com.belroto.meb;

import android.content.DialogInterface;

class PurchasePackageClickListener implements DialogInterface.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    PurchasePackageClickListener(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.purchaseSubscriptionPackage(activity.selectedIndex);
    }
}
