package com.belroto.meb;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import unnamed.WebViewTabChangeListener;

/**
 * Tab host with four tabs, all showing StoreMainActivity and told apart only by their tags. It
 * holds shared title and back button state for the tab change listener.
 */
public class WebViewActivity extends TabActivity {

	private TabHost tabHost;
	private TextView titleView;
	private Button closeButton;
	/**
	 * Static, so other classes can reach the back button of the latest instance.
	 */
	public static Button backButton;

	public static TextView getTitleView(WebViewActivity parent) {
		return parent.titleView;
	}

	public final void closeActivity() {
		// close activity
		this.finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The user profile is loaded if this activity is started with none in memory.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.logDebug();
			GlobalVariables.loadUserProfile(this);
		}
		setContentView(R.layout.webview_tab_activity);
		this.titleView = (TextView) findViewById(R.id.titleView);
		this.closeButton = (Button) findViewById(R.id.closeButton);
		backButton = (Button) findViewById(R.id.backButton);
		Resources res = getResources(); // Resource object to get Drawables
		this.tabHost = getTabHost();
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab
		// This intent is overwritten at once and never used.
		intent = new Intent().setClass(this, WebViewActivity.class);

		// Create an Intent to launch an Activity for the tab
		intent = new Intent().setClass(this, StoreMainActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost
				.newTabSpec("feature")
				.setIndicator("Feature",
						res.getDrawable(R.drawable.tab_feature_icon))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, StoreMainActivity.class);
		spec = tabHost
				.newTabSpec("category")
				.setIndicator("Category",
						res.getDrawable(R.drawable.tab_category_icon))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, StoreMainActivity.class);
		spec = tabHost
				.newTabSpec("bestseller")
				.setIndicator("Best Sellers",
						res.getDrawable(R.drawable.tab_best_sellers_icon))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, StoreMainActivity.class);
		spec = tabHost
				.newTabSpec("publisher")
				.setIndicator("Publishers",
						res.getDrawable(R.drawable.tab_publisher_icon))
				.setContent(intent);
		tabHost.addTab(spec);

		// Set tab feature to default
		this.tabHost.setCurrentTab(0);
		this.titleView.setText("Feature");
		// Requires WebViewClientActivity.webView to be non-null already, or this throws.
		if (WebViewClientActivity.webView.canGoBack()) {
			backButton.setVisibility(View.VISIBLE);
		}

		// Set click listener to tabHost
		this.tabHost.setOnTabChangedListener(new WebViewTabChangeListener(this));
		this.closeButton.setOnClickListener(new CloseClickListener(this));

		backButton.setOnClickListener(new BackClickListener(this));

	}

	@Override
	protected void onDestroy() {
		if (backButton != null && backButton.getContext() == this) {
			backButton = null;
		}
		super.onDestroy();
	}

/**
 * Closes the web view activity.
 */
static final class CloseClickListener implements View.OnClickListener {

	private WebViewActivity activity;
	
	CloseClickListener(
			final WebViewActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Finishes the activity.
		activity.closeActivity();
	};
};

/**
 * Click listener of the back button; does nothing.
 */
static final class BackClickListener implements View.OnClickListener {

	BackClickListener(
			final WebViewActivity pActivity) {
	}
	
	/**
	 * Clicks on the back button have no effect.
	 */
	@Override
	public void onClick(View v) {
	};
};
}
