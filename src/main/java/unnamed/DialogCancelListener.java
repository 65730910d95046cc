/*
 * Makes cancelling the dialog this listener is attached to act like pressing back in the reader
 * activity, by calling onBackPressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private ASKMuPDFActivity activity;

    public DialogCancelListener(ASKMuPDFActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.onBackPressed();
    }
}
