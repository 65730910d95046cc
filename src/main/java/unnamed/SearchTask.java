/*
 * Searches the document page by page in one direction off the UI thread and moves the view to the
 * first page with a match. The single Integer argument is the step added to the page index on each
 * round, and each page searched is published as progress. onPreExecute posts the progress dialog
 * 200 ms later, so a quick search may never show it. A match is stored in ReaderSession.current
 * and the pages are rebuilt to draw its boxes; no match shows a not-found alert.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.ProgressDialogX;
import com.belroto.meb.R;

public final class SearchTask extends AsyncTask {
	private final ProgressDialogX progressDialog;
	private MuPDFActivity activity;
	
	public SearchTask(MuPDFActivity activity, ProgressDialogX progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	protected final Object doInBackground(Object... arg0) {
		// The argument array itself must be an Integer[], or this cast fails.
		Integer object[] = (Integer[]) arg0;
		int i;
		
		// Start on the displayed page, or one step past the previous match
		for (i = (ReaderSession.current == null ? MuPDFActivity.getDocView(activity).getDisplayedViewIndex() : ReaderSession.current.page + object[0].intValue()); i >= 0 && i < MuPDFActivity.getCore(activity).countPages() && !isCancelled(); i += object[0].intValue()) {
			publishProgress(new Integer[] {i});
			// Each page in range is searched for the current search text; after a match on page 3
			// with step -1, it tries pages 2, 1 and 0, then returns null.
			RectF rectf[] = MuPDFActivity.getCore(activity).searchPage(i, MuPDFActivity.getSearchText(activity).getText().toString());
			if (rectf != null && rectf.length > 0)
				return new ReaderSession(MuPDFActivity.getSearchText(activity).getText().toString(), i, rectf);
		}
		
		return null;
	}

	/**
	 * Cancelling also closes the dialog, so the delayed show finds it cancelled and stays hidden.
	 */
	protected final void onCancelled() {
		super.onCancelled();
		progressDialog.cancel();
	}

	protected final void onPostExecute(Object arg0) {
		ReaderSession searchresult = (ReaderSession) arg0;
		progressDialog.cancel();
		if (searchresult == null) {
			MuPDFActivity.getAlertBuilder(activity).setTitle(R.string.text_not_found);
			AlertDialog alertdialog = MuPDFActivity.getAlertBuilder(activity).create();
			// -1 is DialogInterface.BUTTON_POSITIVE; a null listener means the button only closes
			// the dialog.
			alertdialog.setButton(-1, "Dismiss", (DialogInterface.OnClickListener) null);
			alertdialog.show();
			return;
		} else {
			// The match page is shown first, then the new session is stored, and the rebuild comes
			// last so the pages pick up its boxes.
			MuPDFActivity.getDocView(activity).setDisplayedViewIndex(searchresult.page);
			ReaderSession.current = searchresult;
			MuPDFActivity.getDocView(activity).resetupChildren();
			return;
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		Runnable showprogressrunnable = new ShowProgressRunnable(this, progressDialog);
		MuPDFActivity.getHandler(activity).postDelayed(showprogressrunnable, 200L);
	}

	protected final void onProgressUpdate(Object... arg0) {
		Integer progress[] = (Integer[]) arg0;
		super.onProgressUpdate(progress);
		// The dialog's progress is the page index now being searched.
		progressDialog.setProgress(progress[0]);
	}
}
