package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.epub.EpubReaderActivity;
import com.belroto.meb.epub.EpubReaderWebView;

/**
 * Links and page loads of the reading view. A chapter is loaded with the base URL
 * "file://<chapter>.dontloadthisfile", so a link inside the same chapter arrives as
 * "...dontloadthisfile#id": a footnote id shows the note in the popup, any other id jumps to that
 * place. Links to other files of the book open that chapter; web links open in the browser.
 */
public final class PageWebViewClient extends WebViewClient {
	private static final String SAME_CHAPTER = ".dontloadthisfile#";
	private static final String NOT_FOUND = "footnote not found.";

	private EpubReaderWebView webView;

	public PageWebViewClient(EpubReaderWebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		GlobalVariables.logDebug();
		EpubReaderActivity activity = EpubReaderWebView.getActivity(webView);
		if (url == null || activity == null) {
			return true;
		}
		if (url.contains(SAME_CHAPTER)) {
			String id = url.substring(url.indexOf(SAME_CHAPTER) + SAME_CHAPTER.length());
			FootnoteParser book = EpubReaderWebView.getBook(webView);
			String detail = (book == null) ? NOT_FOUND : book.getFootnoteDetail(id);
			if (detail != null && !NOT_FOUND.equals(detail)) {
				webView.showPopup(detail);
			} else {
				webView.jumpToAnchor(id);
			}
		} else if (url.startsWith("file://")) {
			activity.openLink(Uri.decode(url.substring(7)));
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * The chapter is in: first the place it was opened at (an anchor, or "lastColumn" when paging
	 * back from the next chapter), then its width is measured, which JavaScriptInterface turns
	 * into the page count.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		EpubReaderActivity activity = EpubReaderWebView.getActivity(webView);
		if (activity == null) {
			return;
		}
		String anchor = activity.takePendingAnchor();
		if (anchor != null) {
			webView.jumpToAnchor(anchor);
		}
		webView.loadUrl("javascript:window.HTMLOUT.getContentWidth(document.getElementsByTagName('body')[0].scrollWidth,document.getElementsByTagName('body')[0].style.width);");
	}
}
