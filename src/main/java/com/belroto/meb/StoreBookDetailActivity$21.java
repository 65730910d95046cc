package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that starts the preview.
 */
class StoreBookDetailActivity$21 implements DialogInterface.OnClickListener {
    private StoreBookDetailActivity activity;

    StoreBookDetailActivity$21(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.startPreview();
    }
}
