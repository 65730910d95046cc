/*
 * Fetches one page's size from the adapter's core off the UI thread and stores it in the adapter's
 * cache. It sets the page on the view only if the view still shows that index, because adapters
 * reuse views.
 */
package unnamed;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.artifex.mupdf.MuPDFPageView;

final class PageSizeTask extends AsyncTask {
	private final MuPDFPageView pageView;
	private final int pageNumber;
	private PageAdapter2 adapter;
	
	PageSizeTask(PageAdapter2 adapter, int pageNumber, MuPDFPageView pageView) {
		this.adapter = adapter;
		this.pageNumber = pageNumber;
		this.pageView = pageView;
	}

	protected final Object doInBackground(Object... arg0) {
		return adapter.core.getPageSize(pageNumber);
	}

	protected final void onPostExecute(Object arg0) {
		PointF pointf = (PointF) arg0;
		super.onPostExecute(pointf);
		adapter.pageSizes.put(pageNumber, pointf);
		if (pageView.getPage() == pageNumber)
			pageView.setPage(pageNumber, pointf, false);
	}
}
