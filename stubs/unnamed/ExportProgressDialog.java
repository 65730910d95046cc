// Stand-in for the MuPDF viewer library's progress dialog of the page search (ProgressDialogX, no
// registry serves it; the app's code names it unnamed.ExportProgressDialog): remembers a cancel.
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ExportProgressDialog extends ProgressDialog {
	private boolean cancelled = false;

	public ExportProgressDialog(Context context) {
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
