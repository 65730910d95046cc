/*
 * Any button of its dialog calls showRelated on the StoreBookDetailActivity given at construction;
 * unlike RelatedBooksClickListener, it does not check isActive first.
 */
package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that shows related books.
 */
class RelatedBooksDialogListener implements DialogInterface.OnClickListener {
    private StoreBookDetailActivity activity;
    RelatedBooksDialogListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.showRelated();
    }
}
