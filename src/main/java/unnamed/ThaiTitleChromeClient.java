/*
 * Shows "Loading..." and a scaled progress value on each load update, then sets a fixed Thai title
 * when the page reaches 100 percent.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belroto.meb.WebViewClientActivity;

public final class ThaiTitleChromeClient extends WebChromeClient {

	private WebViewClientActivity activity;

	public ThaiTitleChromeClient(WebViewClientActivity pageWebviewActivity) {
		this.activity = pageWebviewActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		this.activity.setTitle("Loading...");
		// Progress times 100 fills the window progress range up to 10000.
		this.activity.setProgress(newProgress * 100);	    
	    if(newProgress == 100) 
	    {
	    	this.activity.setTitle("ขั้นตอนชำระเงิน");
	    }
	}
}
