/*
 * Dialog button handler that calls returnToLogin on the owning MyBookActivity, whatever button
 * index it receives.
 */
package com.belroto.meb;

import android.content.DialogInterface;

class ReturnToLoginClickListener implements DialogInterface.OnClickListener {
	private MyBookActivity activity;

	/**
	 * Constructor.
	 */
	ReturnToLoginClickListener(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.returnToLogin();
	}
}
