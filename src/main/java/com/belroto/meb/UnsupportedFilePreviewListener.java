/*
 * Holds the activity given at construction and, when a dialog button is pressed, forwards to its
 * startPreview.
 */
package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that starts the preview.
 */
class UnsupportedFilePreviewListener implements DialogInterface.OnClickListener {
    private StoreBookDetailActivity activity;

    UnsupportedFilePreviewListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        // Neither the dialog nor the button index is checked.
        activity.startPreview();
    }
}
