package com.belroto.meb;

import android.content.DialogInterface;

class ReturnToLoginClickListener2 implements DialogInterface.OnClickListener {
	private MyBookActivity activity;

	/**
	 * Constructor.
	 */
	ReturnToLoginClickListener2(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Passes the dialog click to the activity, whichever button was pressed.
		activity.returnToLogin();
	}
}
