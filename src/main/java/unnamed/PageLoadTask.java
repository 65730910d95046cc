/*
 * Measures one page of one pack for PageAdapter off the UI thread. onPreExecute fetches the
 * MuPDFCore for row from owner.cores, and doInBackground gets the size of page column.
 * onPostExecute caches it under pageNumber and applies it to pageView.
 */
package unnamed;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageView;

final class PageLoadTask extends AsyncTask<Void,Void,PointF> {
	private PageAdapter owner;
	private final int row;
	private final int column;
    private final int pageNumber;
    private final MuPDFPageView pageView;
    private MuPDFCore core;

    PageLoadTask(PageAdapter owner, int row, int column, int pageNumber, MuPDFPageView pageView)
    {
    	this.owner = owner;
    	this.row = row;
    	this.column = column;
        this.pageNumber = pageNumber;
        this.pageView = pageView;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        core = (MuPDFCore)owner.cores.get(row);
    }

    @Override
    protected final PointF doInBackground(Void ... arg0) {
        // owner.loading is true from here until onPostExecute runs on the UI thread.
        owner.loading = true;
        return core.getPageSize(column);
    }

    @Override
    protected final void onPostExecute(PointF result) {
        super.onPostExecute(result);
        owner.loading = false;
        owner.pageSizes.put(pageNumber, result);
        // The view may have been rebound to another page while the task ran; the size is cached
        // either way, but it is applied only when the page still matches.
        if (pageView.getPage() == column)
            pageView.setPage(column, result, owner.pendingRestore);
        if (owner.pendingRestore)
        	owner.pendingRestore = false;
    }
}
