package com.belroto.meb;

import android.view.View;

/**
 * Submits either the entered verify code or the taken photo.
 */
class StudentVerificationActivity$3 implements View.OnClickListener {

	private StudentVerificationActivity activity;
	
	StudentVerificationActivity$3(
			final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public void onClick(View arg0) {

		// Code mode requires both fields to be non-empty. The code sent is the prefix followed
		// directly by the suffix, with no separator, e.g. "AB" + "123" gives "AB123".
		if (activity.codeModeToggle.isChecked()) {
			if (activity.prefixInput.getText() == null
					|| ""
							.equals(activity.prefixInput
									.getText().toString())) {
				activity
						.showToast("Required field is empty.");

			} else if (activity.suffixInput
					.getText() == null
					|| ""
							.equals(activity.suffixInput
									.getText().toString())) {
				activity
						.showToast("Required field is empty.");

			} else {
				String verifyCode = null;
				verifyCode = new StringBuilder("").append(
						activity.prefixInput
								.getText()).append(
						activity.suffixInput
								.getText()).toString();
				activity
						.submitVerifyCode(verifyCode);
			}
		} else if (activity.photoModeToggle.isChecked()) {
			// Photo mode shows a toast instead when no photo has been taken yet.
			activity.uploadPhoto();
		}
	}
};
