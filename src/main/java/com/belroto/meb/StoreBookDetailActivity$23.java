package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that refreshes the detail, passing false.
 */
class StoreBookDetailActivity$23 implements DialogInterface.OnClickListener {
    private StoreBookDetailActivity activity;
    StoreBookDetailActivity$23(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.refreshDetail(false);
    }
}
