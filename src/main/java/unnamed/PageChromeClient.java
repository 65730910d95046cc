package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.epub.EpubReaderWebView;

/**
 * Keeps the reader's progress bar showing while a chapter loads. It is hidden by PageRefreshTask
 * once the chapter is laid out in pages, not when the loading ends.
 */
public final class PageChromeClient extends WebChromeClient {
	private EpubReaderWebView webView;

	public PageChromeClient(EpubReaderWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		GlobalVariables.logVerbose();
		if (newProgress < 100 && webView.progressBar != null) {
			webView.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
