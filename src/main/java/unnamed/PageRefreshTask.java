package unnamed;

import android.view.View;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.epub.EpubReaderActivity;
import com.belroto.meb.epub.EpubReaderWebView;

/**
 * Posted once a chapter's layout is measured and 200 ms after each page jump: puts the chapter
 * exactly on its current page, ends the loading state and updates the reader's page display.
 */
public final class PageRefreshTask implements Runnable {
	private EpubReaderWebView webView;

	public PageRefreshTask(EpubReaderWebView webView) {
		this.webView = webView;
	}

	public final void run() {
		// While the page count is being worked out again the position is not final yet.
		if (EpubReaderWebView.isLoadingPage(webView)) {
			webView.handler.postDelayed(this, 100);
			return;
		}
		GlobalVariables.logDebug();

		EpubReaderWebView.clearRestoringPage(webView, false);
		EpubReaderWebView.clearGoingToFirstPage(webView, false);
		EpubReaderWebView.setScrollAllowed(webView, true);

		// The scroll check is skipped so the move to the page cannot be refused as a step back.
		EpubReaderWebView.setSkipScrollCheck(webView, true);
		webView.setCurrentPage(webView.currentPage);
		EpubReaderWebView.setSkipScrollCheck(webView, false);

		if (webView.progressBar != null) {
			webView.progressBar.setVisibility(View.GONE);
		}

		EpubReaderActivity activity = EpubReaderWebView.getActivity(webView);
		if (activity != null) {
			activity.showPage(webView.currentPage);
			activity.hidePrevPageImage();
		}
	}
}
