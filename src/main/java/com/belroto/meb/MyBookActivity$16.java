package com.belroto.meb;

import android.content.DialogInterface;

class MyBookActivity$16 implements DialogInterface.OnClickListener {
	private MyBookActivity activity;

	/**
	 * Constructor.
	 */
	MyBookActivity$16(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Passes the dialog click to the activity, whichever button was pressed.
		activity.returnToLogin();
	}
}
