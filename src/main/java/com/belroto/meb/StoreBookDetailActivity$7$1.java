package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Continue button of the subscription dialog; it goes ahead with the purchase.
 */
class StoreBookDetailActivity$7$1 implements DialogInterface.OnClickListener {
    private SubscribeClickListener owner;

    StoreBookDetailActivity$7$1(SubscribeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.purchaseBook();
    }
}
