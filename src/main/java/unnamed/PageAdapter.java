/*
 * Adapter for a document stored as numbered .meb pack files, each holding `columns` pages.
 * Position p lives in pack p / columns at page p % columns, e.g. with columns 4, position 9 is
 * page 1 of pack 2. Packs open lazily into the shared cores map. Page sizes are cached in
 * pageSizes, filled in the background by PageLoadTask, and the first page set up consumes
 * pendingRestore. A position whose pack can't be opened shows a loading page drawn with
 * placeholderCore.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageView;
import com.belroto.meb.GlobalVariables;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

public class PageAdapter extends BaseAdapter {
	private final Context context;
	private final MuPDFCore placeholderCore;
	/**
	 * Shared with PageLoadTask and keyed by boxed pack index; values are cast to MuPDFCore on use.
	 */
	final HashMap cores;
	private int pageCount;
	final SparseArray pageSizes = new SparseArray<Object>();
	boolean loading;
	private String directory;
	private String docName;
	private int columns;
	private String docId;
	/**
	 * Passed to the first setPage call and then cleared, by getView or by PageLoadTask.
	 */
	boolean pendingRestore = false;
	private final String password;
	private final String encryptionKey;

	public PageAdapter(Context c, MuPDFCore placeholderCore, HashMap cores,
			int pagecount, String directory, String docName, int snapShot, int columns, String filePath, 
			int page, String docId, boolean pendingRestore, String password, String encryptionKey) 
	{
		GlobalVariables.noOpD();
		context = c;
		this.placeholderCore = placeholderCore;
		this.cores = cores;
		this.pageCount =  pagecount;
		this.directory = directory;
		this.docName = docName;
		this.columns = columns;
		this.docId = docId;
		this.pendingRestore = pendingRestore;
		this.password = password;
		this.encryptionKey = encryptionKey;
	}

	private boolean openPageCore(int core)
	{
		// With directory "/books", docName "b" and pack 2 this gives "/books/b2.meb", after
		// Uri.decode turns %-escapes back into characters.
		String path = Uri.decode(directory + File.separator + docName + core + ".meb");
    	if (new File(path).exists()) {
    		MuPDFCore coreTemp = null;
    		try {
    			// Once the constructor succeeds, OutlineHolder.instance is cleared even if
    			// countPages then throws.
    			coreTemp = new MuPDFCore(path,docName + core, docId, String.valueOf(core), password, encryptionKey);
    			
    			//reset the cached outline
    			OutlineHolder.instance = null;
    			        			
    			// The core is cached only after countPages() returns. Any exception leaves nothing stored
    			// and returns false.
    			coreTemp.countPages();
    			cores.put(core, coreTemp);
    			return true;
    		} catch (Exception ex) {
    			Log.e("ASKMuPDFPageAdapter", String.valueOf(ex.getMessage()));
    			System.out.println(ex);
    			return false;
    		}
    	}
    	// A missing file returns false without logging, and getView then shows the loading page.
    	return false;
	}
	
	/** Searches a page in the core of its own pack, opened as getView opens it; null if it can't be. */
	RectF[] searchPage(int position, String text) {
		// With columns 3, position 7 searches page 1 of pack 2.
		int core = position / columns;
		if (cores.get(core) == null && !openPageCore(core))
			return null;
		return ((MuPDFCore)cores.get(core)).searchPage(position % columns, text);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GlobalVariables.noOpD();
		assert position >= 0;

		MuPDFPageView pageView;
		int core = position / columns;
		int page = position % columns;

		// A failed open is not remembered, so the next getView for that pack tries the file again.
		boolean openCore = true;
		if (cores.get(core) == null) {
			openCore = openPageCore(core); 
		}
		if (openCore) {
			// A new page view is built on every call, since convertView is never reused; the
			// parent's current size is its bounds.
			pageView = new MuPDFPageView(context, (MuPDFCore)cores.get(core), new Point(parent.getWidth(), parent.getHeight()));
			pageView.setBookIdAndPage(docId, position);

			// Sizes are keyed by the global position, not by the page within the pack.
			PointF pageSize = (PointF)pageSizes.get(position);
			if (pageSize != null) {
				// We already know the page size. Set it up
				// immediately
				pageView.setPage(page, pageSize, pendingRestore);
				if (pendingRestore)
					pendingRestore = false;
			} else {
				// Page size as yet unknown. Blank it for now, and
				// start a background task to find the size
				pageView.blank(page);
				// The task keeps pageView and applies the size only if the view still shows this
				// page when it finishes.
				final AsyncTask<Void,Void,PointF> sizingTask = new PageLoadTask(this, core, page, position, pageView);
				
				try {
					sizingTask.execute((Void)null);
				} catch (RejectedExecutionException ex)
				{
					GlobalVariables.noOpB();
					PointF size = ((MuPDFCore)cores.get(core)).getPageSize(page);
					pageSizes.put(position, size);
					if (pageView.getPage() == page) {
						pageView.setPage(page, size, pendingRestore);
					}
					if (pendingRestore)
						pendingRestore = false;
				}
			}
		} else {
			// the core could not be opened, show a loading page
			GlobalVariables.noOpB();
			pageView = new MuPDFPageView(context, placeholderCore, new Point(parent.getWidth(), parent.getHeight()));
			GlobalVariables.noOpB();
			pageView.setLoadingPage(page);
		}
		return pageView;
	}
}
