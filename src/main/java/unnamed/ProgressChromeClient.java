/*
 * Reports page-load progress on the tab activity reached through the given activity. Each update
 * shows "Loading..." and a progress value, and a fixed title appears at 100 percent.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belroto.meb.WebViewClientActivity;

public final class ProgressChromeClient extends WebChromeClient {

	private WebViewClientActivity activity;

	public ProgressChromeClient(WebViewClientActivity pageWebviewActivity) {
		this.activity = pageWebviewActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		WebViewClientActivity.getTabActivity(this.activity).setTitle("Loading...");
	    // Percent times 100 scales onto the window progress range of 0 to 10000.
	    WebViewClientActivity.getTabActivity(this.activity).setProgress(newProgress * 100);
	    if(newProgress == 100) {
	    	WebViewClientActivity.getTabActivity(this.activity).setTitle("Reader App");
	    }
	    WebViewClientActivity.getTabActivity(this.activity).getTabHost().getCurrentTabTag();
	}
}
