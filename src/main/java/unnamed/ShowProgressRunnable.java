/*
 * Delayed step of SearchTask that shows the progress dialog only if it has not been cancelled in
 * the meantime, so a quick search shows no dialog.
 */
package unnamed;

import com.artifex.mupdf.ProgressDialogX;

final class ShowProgressRunnable implements Runnable {
	private final ProgressDialogX progressDialog;
	
	ShowProgressRunnable(SearchTask t, ProgressDialogX d) {
		progressDialog = d;
	}

	public final void run() {
		if (!progressDialog.isCancelled())
			progressDialog.show();
	}
}
