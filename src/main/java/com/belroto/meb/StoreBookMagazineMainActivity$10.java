package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that purchases the package at selectedIndex, read when clicked.
 */
class StoreBookMagazineMainActivity$10 implements DialogInterface.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    StoreBookMagazineMainActivity$10(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.purchaseSubscriptionPackage(activity.selectedIndex);
    }
}
