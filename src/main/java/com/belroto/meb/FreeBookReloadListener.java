/*
 * Any button of its dialog triggers refreshDetail(false) on the StoreBookDetailActivity given at
 * construction, with no network or isActive check first.
 */
package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that refreshes the detail, passing false.
 */
class FreeBookReloadListener implements DialogInterface.OnClickListener {
    private StoreBookDetailActivity activity;
    FreeBookReloadListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.refreshDetail(false);
    }
}
