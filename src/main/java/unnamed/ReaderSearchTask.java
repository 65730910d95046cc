/*
 * Searches pages in the background for the activity's search text, one page at a time in a given
 * direction, and reports each page index to a progress dialog. When a page has hits, the reader
 * shows that page and the result becomes ReaderSession.current, which sets where the next search
 * starts. Otherwise a not-found alert appears.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.artifex.mupdf.ASKMuPDFActivity;
import com.artifex.mupdf.ProgressDialogX;
import com.belroto.meb.R;

public final class ReaderSearchTask extends AsyncTask {
    private ASKMuPDFActivity activity;
    private final ProgressDialogX progressDialog;

    public ReaderSearchTask(ASKMuPDFActivity activity, ProgressDialogX progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    // Steps through the pages by the given increment until a page contains the search text.
    protected final Object doInBackground(Object... params) {
        Integer[] direction = (Integer[]) params;
        ReaderSession rs;
        // With no current session the search includes the displayed page; otherwise it starts one
        // step past the last hit, e.g. page 4 with step -1 checks pages 3, 2, 1 and 0, then
        // returns null.
        int index = ReaderSession.current == null?ASKMuPDFActivity.getReaderView(activity).getDisplayedViewIndex():ReaderSession.current.page + direction[0].intValue();
        while(index >= 0 && index < ASKMuPDFActivity.getPageCount(activity) && !isCancelled()) {
            publishProgress(new Integer[]{index});
            RectF[] hits = ASKMuPDFActivity.getPageAdapter(activity).searchPage(index, ASKMuPDFActivity.getSearchText(activity).getText().toString());
            if (hits != null && hits.length > 0) {
                rs = new ReaderSession(ASKMuPDFActivity.getSearchText(activity).getText().toString(), index, hits);
                return rs;
            }
            index += direction[0].intValue();
        }
        rs = null;
        return rs;
    }

    protected final void onCancelled() {
        super.onCancelled();
        progressDialog.cancel();
    }

    protected final void onPostExecute(final Object result) {
        Object obj = (ReaderSession)result;
        progressDialog.cancel();
        if (obj != null) {
            ASKMuPDFActivity.getReaderView(activity).setDisplayedViewIndex(((ReaderSession) obj).page);
            ReaderSession.current = ((ReaderSession) obj);
            ASKMuPDFActivity.getReaderView(activity).resetupChildren();
        } else {
            ASKMuPDFActivity.getDialogBuilder(activity).setTitle(R.string.text_not_found);
            final AlertDialog d = ASKMuPDFActivity.getDialogBuilder(activity).create();
            // -1 is the positive button; with no listener set, tapping it just dismisses the
            // alert.
            d.setButton(-1, "Dismiss", ((DialogInterface.OnClickListener) (null)));
            d.show();
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog waits 200 ms; DelayedShowRunnable shows it only if it is neither cancelled
        // nor already showing, so a search that finishes sooner has already cancelled it.
        ASKMuPDFActivity.getUiHandler(activity).postDelayed(new DelayedShowRunnable(this, progressDialog), 200L);
    }

    protected final void onProgressUpdate(Object progress[]) {
        Integer[] values = (Integer[]) progress;
        super.onProgressUpdate(values);
        progressDialog.setProgress(values[0]);
    }

}
