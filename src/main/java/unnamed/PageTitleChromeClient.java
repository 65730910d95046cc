/*
 * Sets the activity's window title and progress while a page loads. Each update shows "Loading..."
 * and a scaled progress value. At 100 percent, the url extra of the activity's launching intent is
 * compared with known addresses to pick a fixed title. If none match, the page's own title is
 * used.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belroto.meb.WebViewClientActivity;

public final class PageTitleChromeClient extends WebChromeClient {

	private WebViewClientActivity activity;

	public PageTitleChromeClient(WebViewClientActivity pageWebviewActivity) {
		this.activity = pageWebviewActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		this.activity.setTitle("Loading...");
	    // The window progress range runs to 10000, so percent times 100 maps onto it; 45 percent
	    // becomes 4500.
	    this.activity.setProgress(newProgress * 100);
	    if(newProgress == 100) 
	    {
	    	// Most branches need an exact match, but some accept any address starting with a known
	    	// prefix, which allows extra query text after it. Those prefix checks call startsWith
	    	// on the url extra, so the intent must carry one.
	    	if("https://secure.partner-one.example/e-book/Register_app_ebook.php".equals(activity.getIntent().getStringExtra("url")) || 
	    			"https://www.partner-two.example/members/member-registration".equals(activity.getIntent().getStringExtra("url"))) 
	    	{
	    		this.activity.setTitle("Create User Account");
	    	}
	    	else if("https://secure.partner-one.example/e-book/EditProfile_app_ebook.php".equals(activity.getIntent().getStringExtra("url"))
	    			|| this.activity.getIntent().getStringExtra("url").startsWith("https://www.partner-two.example/members/member-edit-profile")) 
	    	{
	    		this.activity.setTitle("Edit User Profile");
	    	}
	    	else if("https://secure.partner-one.example/e-book/ChangePass.php".equals(activity.getIntent().getStringExtra("url"))  
	    			|| this.activity.getIntent().getStringExtra("url").startsWith("https://www.partner-two.example/members/member-change-password")) 
	    	{
	    		this.activity.setTitle("Change Password");
	    	}
	    	else if("http://www.ebookstore.example/form_contact.php".equals(activity.getIntent().getStringExtra("url")) || 
	    			"http://www.ebookstore.example/form_contact_tablet.php".equals(activity.getIntent().getStringExtra("url"))) 
	    	{
	    		this.activity.setTitle("Contact Us");
	    	}
	    	else if("https://www.shop.example/Page.php?action=list_my_subscription&istablet=FALSE&token=".equals(activity.getIntent().getStringExtra("url")) 
	    			|| "https://www.shop.example/Page.php?action=list_my_subscription&istablet=TRUE&token=".equals(activity.getIntent().getStringExtra("url"))) 
	    	{
	    		this.activity.setTitle("My Subscription");
	    	}
			else if("http://www.reader-club.example/core/Page.php?action=list_my_privilege_club&token=".equals(activity.getIntent().getStringExtra("url"))) 
	    	{
	    		this.activity.setTitle("My Privilege");
	    	}
	    	else
	    	{
	    		// No known address matched, so the title falls back to the one the WebView reports
	    		// for the loaded page.
	    		this.activity.setTitle(view.getTitle());
	    	}
	    }
	    
	}
}
