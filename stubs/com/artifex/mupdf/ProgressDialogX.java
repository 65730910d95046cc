// Stand-in for the MuPDF viewer library's progress dialog of the page search
// com.artifex.mupdf.ProgressDialogX (no registry serves it): remembers a cancel.
package com.artifex.mupdf;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogX extends ProgressDialog {
	private boolean cancelled = false;

	public ProgressDialogX(Context context) {
		super(context);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
		super.cancel();
	}
}
