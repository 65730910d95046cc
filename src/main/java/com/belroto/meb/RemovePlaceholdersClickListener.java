/*
 * Any button of its dialog calls removePlaceholders on the StoreBookMagazineMainActivity given at
 * construction, without reading the dialog or the button index.
 */
package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that removes placeholders.
 */
class RemovePlaceholdersClickListener implements DialogInterface.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    RemovePlaceholdersClickListener(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.removePlaceholders();
    }
}
