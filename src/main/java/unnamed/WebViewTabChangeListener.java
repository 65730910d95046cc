/*
 * On each tab change, logs the tab id, shows the back button when the shared web view has history
 * to go back to, and sets the header title from the tab id.
 */
package unnamed;

import android.view.View;
import android.widget.TabHost;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.WebViewActivity;
import com.belroto.meb.WebViewClientActivity;

public final class WebViewTabChangeListener implements TabHost.OnTabChangeListener {

	private WebViewActivity activity;

	public WebViewTabChangeListener(WebViewActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) 
	{
		// debug message; the logging call takes no arguments
		String message = "tabId = " + tabId;
		GlobalVariables.traceLog();
		
		// This code only ever makes the back button visible; it never hides it again.
		if(WebViewClientActivity.webView.canGoBack()) {
			WebViewActivity.backButton.setVisibility(View.VISIBLE);
		}
		
		// Tab ids other than the four listed leave the title as it was; an id such as "home" keeps
		// the previous text.
		if (tabId.equals("feature")) {
			WebViewActivity.getTitleView(this.activity).setText("Feature");
		} else if (tabId.equals("category")) {
			WebViewActivity.getTitleView(this.activity).setText("Category");
		} else if (tabId.equals("bestseller")) {
			WebViewActivity.getTitleView(this.activity).setText("Best Sellers");
		} else if (tabId.equals("publisher")) {
			WebViewActivity.getTitleView(this.activity).setText("Publishers");
		}
	}
}
