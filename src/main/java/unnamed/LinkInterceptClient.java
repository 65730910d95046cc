/*
 * One-shot WebViewClient: it stores the first URL it is asked to load on the owner's reader view,
 * unregisters itself, and returns true so nothing loads.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belroto.meb.epub.EpubReaderWebView;

final class LinkInterceptClient extends WebViewClient {

    private LongClickHandler owner;

    LinkInterceptClient(LongClickHandler longClickHandler) {
        owner = longClickHandler;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView wv, String url) {
        EpubReaderWebView.setPendingText(owner.readerView, url);
        wv.setWebViewClient(null);

        return true;
    }

}
