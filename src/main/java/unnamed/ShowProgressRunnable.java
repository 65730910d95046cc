package unnamed;

/**
 * Posted with a delay, it shows the dialog only if it was not cancelled first.
 */
final class ShowProgressRunnable implements Runnable {
	private final ExportProgressDialog progressDialog;
	
	ShowProgressRunnable(SearchTask t, ExportProgressDialog d) {
		progressDialog = d;
	}

	public final void run() {
		if (!progressDialog.isCancelled())
			progressDialog.show();
	}
}
