package com.belroto.meb;

import android.view.View;

class MyBookActivity$13 implements View.OnClickListener {
	private MyBookActivity activity;

	/**
	 * Constructor.
	 */
	MyBookActivity$13(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clears the shelf search field when this view is clicked.
		activity.searchBox.setText("");
	}
}
