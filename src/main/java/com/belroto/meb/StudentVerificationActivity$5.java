package com.belroto.meb;

import android.content.DialogInterface;

class StudentVerificationActivity$5 implements
		android.content.DialogInterface.OnClickListener {

	private StudentVerificationActivity activity = null;

	StudentVerificationActivity$5(final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog,
			final int which) {
		// Finishing the activity from any alert that uses this listener closes the verification
		// screen.
		activity.finish();
		return;
	}
};
