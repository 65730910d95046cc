/*
 * Any button of its dialog calls startPreview on the StoreBookDetailActivity given at
 * construction, without the isActive check that DescriptionPreviewClickListener makes.
 */
package com.belroto.meb;

import android.content.DialogInterface;

/**
 * Dialog button that starts the preview.
 */
class SamplePreviewListener implements DialogInterface.OnClickListener {
    private StoreBookDetailActivity activity;

    SamplePreviewListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.startPreview();
    }
}
