/*
 * Click handler that clears the owning MyBookActivity's search box by setting its text to an empty
 * string.
 */
package com.belroto.meb;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	private MyBookActivity activity;

	/**
	 * Constructor.
	 */
	ClearSearchClickListener(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchBox.setText("");
	}
}
