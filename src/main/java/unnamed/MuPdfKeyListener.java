/*
 * Listens for key presses on a view and starts an export in the MuPDF activity when Enter is
 * pressed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class MuPdfKeyListener implements View.OnKeyListener {
    private ASKMuPDFActivity activity;

    public MuPdfKeyListener(ASKMuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Action 0 is ACTION_DOWN and key code 66 is KEYCODE_ENTER, so export runs once per press
        // and not again on release. Returning false leaves the event for the view's normal
        // handling.
        if (event.getAction() == 0) {
            if (keyCode == 66) {
                this.activity.startExport(1);
            }
        }

        return false;
    }
}
