package com.belroto.meb;

import android.content.Intent;
import android.view.View;

/**
 * Removes the previous photo and starts the camera to take a new one.
 */
class StudentVerificationActivity$2 implements View.OnClickListener {

	private StudentVerificationActivity activity;
	
	StudentVerificationActivity$2(
			final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public void onClick(View arg0) {
		// Removes the previous capture before taking a new one.
		StudentVerificationActivity.deleteImageFile();

		Intent i = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// The request code must match the check in onActivityResult.
		activity.startActivityForResult(Intent.createChooser(i, "Select Picture"), 1885);

	}
};
