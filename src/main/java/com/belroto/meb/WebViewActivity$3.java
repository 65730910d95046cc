package com.belroto.meb;

import android.view.View;

/**
 * Click listener of the back button; does nothing.
 */
class WebViewActivity$3 implements View.OnClickListener {

	WebViewActivity$3(
			final WebViewActivity pActivity) {
	}
	
	/**
	 * Clicks on the back button have no effect.
	 */
	@Override
	public void onClick(View v) {
	};
};
