package unnamed;

import android.widget.PopupWindow;

import com.belroto.meb.epub.EpubReaderWebView;

/**
 * When the footnote popup closes, the page under it may be scrolled again and is put back on
 * the page that was being read.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
	private EpubReaderWebView webView;

	public PopupDismissListener(EpubReaderWebView webView) {
		this.webView = webView;
	}

	public final void onDismiss() {
		EpubReaderWebView.setScrollAllowed(webView, true);
		webView.jumpToPage(webView.currentPage);
	}
}
