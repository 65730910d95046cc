/*
 * Dialog cancel listener that calls cancelExport on the stored activity when the dialog is
 * cancelled, ignoring which dialog it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class ActivityCancelListener implements DialogInterface.OnCancelListener {
	private ASKMuPDFActivity activity;

	public ActivityCancelListener(ASKMuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		activity.cancelExport();
	}
}
