package com.belroto.meb;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of a tapped store banner: the "url" extra is loaded in a full-screen web
 * view, and the "title" extra (the banner's name) becomes the screen title.
 */
public class LoginWebBrowserActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this same view instead of handing off to another browser app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
