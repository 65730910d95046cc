package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that removes placeholders.
 */
class StoreBookMagazineMainActivity$11 implements DialogInterface.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    StoreBookMagazineMainActivity$11(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.removePlaceholders();
    }
}
