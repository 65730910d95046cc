package com.belroto.meb;

import android.view.View;

/**
 * Closes the web view activity.
 */
class WebViewActivity$2 implements View.OnClickListener {

	private WebViewActivity activity;
	
	WebViewActivity$2(
			final WebViewActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Finishes the activity.
		activity.closeActivity();
	};
};
