/*
 * Adapter that supplies one MuPDF page view per document page and caches page sizes by index.
 * getView reuses the view it is given or makes a new one sized to the parent. If the page's size
 * is cached, the page is set at once. Otherwise the view is blanked and a PageSizeTask fetches the
 * size, fills the cache and sets the page later. If the task is rejected, the size is fetched on
 * the calling thread instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageView;

import java.util.concurrent.RejectedExecutionException;

public final class PageAdapter2 extends BaseAdapter {
	final MuPDFCore core;
	private final Context context;
	/**
	 * Maps a page index to its PointF size; PageSizeTask writes to it in onPostExecute.
	 */
	final SparseArray pageSizes = new SparseArray(); 

	public PageAdapter2(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	public final int getCount() { 
		// The item count equals the document's page count.
		return core.countPages(); 
	}

	public final Object getItem(int index) { 
		return null; 
	}

	public final long getItemId(int index) { 
		return 0; 
	}

    public final View getView(int i, View view, ViewGroup viewgroup) {
        MuPDFPageView muPDFPageView; 
        if (view == null) {
            // A new view takes the parent's current width and height as its size.
            muPDFPageView = new MuPDFPageView(context, core, new Point(viewgroup.getWidth(), viewgroup.getHeight()));
        } else {
            muPDFPageView = (MuPDFPageView) view;
        }
        PointF pointSize = (PointF) pageSizes.get(i);
        if (pointSize != null) {
        	muPDFPageView.setPage(i, pointSize, false);
        } else {
        	// An unknown size leads to blank(i) first. The size is then fetched off the UI thread.
        	muPDFPageView.blank(i);
        	AsyncTask asyncTask = new PageSizeTask(this, i, muPDFPageView);
            try
            {
                asyncTask.execute(new Void[] { null });
            }
            catch(RejectedExecutionException ex)
            {
                pointSize = core.getPageSize(i);
                pageSizes.put(i, pointSize);
                // A reused view may already show another index, so the size is applied only if getPage()
                // still returns i.
                if(muPDFPageView.getPage() == i)
                    muPDFPageView.setPage(i, pointSize, false);
            }
        }
        return muPDFPageView;
    }
}
