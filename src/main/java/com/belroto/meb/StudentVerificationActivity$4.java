package com.belroto.meb;

import android.view.View;

/**
 * Clears the inputs and the taken photo.
 */
class StudentVerificationActivity$4 implements View.OnClickListener {

	private StudentVerificationActivity activity;
	
	StudentVerificationActivity$4(
			final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.prefixInput.setText("");
		activity.suffixInput.setText("");
		activity.photoView
				.setImageResource(android.R.color.transparent);
		// The bitmap is recycled and then nulled, so no later code uses a recycled bitmap.
		if (StudentVerificationActivity.getPhoto() != null) {
			StudentVerificationActivity.getPhoto().recycle();
			StudentVerificationActivity.photoBitmap = null;
		}
		activity.placeholderText
				.setVisibility(View.VISIBLE);
		// Also removes the image file and clears its path.
		StudentVerificationActivity.deleteImageFile();
	}
};
