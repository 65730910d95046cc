/*
 * Shows the main activity's subscription dialog on each tap, fetching it through the static
 * getSubscriptionDialog rather than keeping a reference to it.
 */
package com.belroto.meb;

import android.view.View;

class ShowSubscriptionDialogClickListener implements View.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    ShowSubscriptionDialogClickListener(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StoreBookMagazineMainActivity.getSubscriptionDialog(activity).show();
    }
}
