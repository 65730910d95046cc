/*
 * WebViewClient with default behaviour; its constructor ignores the activity argument.
 */
package unnamed;

import android.webkit.WebViewClient;

import com.belroto.meb.WebViewClientActivity;

public final class PageWebViewClient2 extends WebViewClient {

	public PageWebViewClient2(WebViewClientActivity pageWebViewActivity) {
		
	}

}
