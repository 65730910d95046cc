package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that shows related books.
 */
class StoreBookDetailActivity$22 implements DialogInterface.OnClickListener {
    private StoreBookDetailActivity activity;
    StoreBookDetailActivity$22(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.showRelated();
    }
}
