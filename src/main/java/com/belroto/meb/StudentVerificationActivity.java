/*
 * Runs a screen where a student verifies either by typing a two-part code or by photographing an
 * ID card, with two toggles in a radio group switching between the code and photo input layouts.
 * TakePhotoClickListener records when the camera was started, and onActivityResult then looks in
 * the media store for the newest image added since that time. It keeps that image's path and a
 * downscaled bitmap in static fields, so a recreated activity can show the photo again. Submitting
 * either joins the two code fields and sends them with the profile token through ApiRequestTask,
 * or hands the photo to StudentVerificationTask behind a progress dialog. onHookPair parses a JSON
 * reply and shows a dialog whose OK button finishes the activity.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.ToggleGroupCheckListener;
import unnamed.StudentVerificationTask;

public class StudentVerificationActivity extends ASKActivity {

	protected EditText prefixInput;
	protected EditText suffixInput;
	protected TextView placeholderText;
	protected ImageView photoView;
	protected ToggleButton codeModeToggle;
	protected ToggleButton photoModeToggle;
	private RadioGroup modeGroup;
	private LinearLayout codeLayout;
	private LinearLayout photoLayout;
	private ImageButton cameraButton;
	private Button submitButton;
	private Button resetButton;
	private ProgressDialog progressDialog;
	/**
	 * One listener object is shared by every instance of the activity.
	 */
	private static RadioGroup.OnCheckedChangeListener checkChangeListener = new ToggleGroupCheckListener();
	/**
	 * Path of the captured image file, shared across instances so onCreate can decode it again;
	 * null when no photo is held or after deleteImageFile.
	 */
	private static String imagePath;
	/**
	 * When the camera was last started, in seconds as the media store's DATE_ADDED counts them.
	 */
	private static long cameraStartSeconds;
	/**
	 * Decoded, downscaled photo shown in photoView; it is package-visible so ResetClickListener
	 * can null it, and it is recycled before being replaced.
	 */
	static Bitmap photoBitmap;

	/**
	 * Static accessor for an instance's progress dialog, which stays null until uploadPhoto starts
	 * an upload.
	 */
	public static ProgressDialog getProgressDialog(
			StudentVerificationActivity studentVerificationActivity) {
		return studentVerificationActivity.progressDialog;
	}

	/**
	 * Decodes in two passes: first only the bounds, then the pixels with a sample size that is the
	 * smaller of the rounded height and width ratios. For a 3264x2448 image and a request of
	 * 540x960, the height ratio is round(2448/960)=3 and the width ratio is round(3264/540)=6, so
	 * the image is sampled by 3.
	 */
	private static Bitmap decodeSampledBitmap(String pathName, int pReqWidth,
			int pReqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
		// memory is allocated.
		BitmapFactory.decodeFile(pathName, options);

		// Use the smaller of the height and width ratios as the sample size
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Downscales only when either side exceeds the request; otherwise it decodes at full size.
		// A side smaller than its request can round to a ratio of 0, which BitmapFactory treats as
		// 1.
		if (height > pReqHeight || width > pReqWidth) {
			inSampleSize = Math.round((float) height / pReqHeight);
			final int widthRatio = Math.round((float) width / pReqWidth);
			if (inSampleSize >= widthRatio) {
				inSampleSize = widthRatio;
			}
		}
		options.inSampleSize = inSampleSize;

		new StringBuilder("\t\t\tinSampleSize: ").append(
				options.inSampleSize).toString();
		GlobalVariables.logVerbose();

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[24 * 1024];

		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Returns the result of File.delete, or false when no path is held; the path is cleared even
	 * if the delete fails, and photoBitmap is left untouched.
	 */
	public static boolean deleteImageFile() {
		boolean result = false;
		if (imagePath != null) {
			// delete old image file
			File f1 = new File(imagePath);
			result = f1.delete();
			new StringBuilder("file: ").append(imagePath).append(
					" has been deleted.").toString();
			GlobalVariables.logInfo();
			imagePath = null;
		}
		return result;
	}

	public static Bitmap getPhoto() {
		return photoBitmap;
	}

	/**
	 * Expects title to hold JSON of the form {"status":{"message":...,"success":...}}. If parsing
	 * fails, success stays false and the message becomes the exception text, unless a message was
	 * already read before the failure.
	 */
	@Override
	public final void onHookPair(String pagePostData, String title) {
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}
		Boolean success = false;
		String message = null;

		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(title);
			new StringBuilder("jsonObjRecv = ").append(
					jsonResponse.toString()).toString();
			JSONObject status = jsonResponse.getJSONObject("status");
			message = status.getString("message");
			success = (Boolean) status.get("success");
			new StringBuilder("success = ").append(success).toString();
			new StringBuilder("message = ").append(message).toString();

		} catch (JSONException e1) {
			e1.printStackTrace();
			if (message == null)
				message = e1.toString();
		}
		// Either outcome shows the same dialog, and its OK button closes the screen.
		showAlert2(success ? "Success" : "Fail", message);
	}

	/**
	 * Shows no dialog while the activity is paused and only logs a warning; otherwise it shows a
	 * dialog with the error icon whose OK button finishes the activity.
	 */
	public final void showAlert2(String pTitle, String pMessage) {

		// must check activity is not paused
		if (this.isPaused) {
			new StringBuilder(getClass().getName()).append(
					" showAlertDialog when activity is paused").toString();
			GlobalVariables.logWarning();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(pTitle);
			builder.setIcon(R.drawable.mark_error_orig);
			builder.setMessage(pMessage);
			builder.setPositiveButton("ok",
					new FinishActivityListener(this));
			builder.show();

		}
	}

	/**
	 * Builds the body {token, verify_code} from userProfile.label, so userProfile must be loaded
	 * first; a JSON error is only printed, and the request is still sent with whatever was put.
	 */
	public final void submitVerifyCode(String code) {
		JSONObject jsonObjSent = new JSONObject();

		try {
			jsonObjSent.put("token", GlobalVariables.userProfile.label);
			jsonObjSent.put("verify_code", code);
			getClass().getName();
			jsonObjSent.toString(2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs the request task with this activity and the body, passing the endpoint URL as its
		// only execute parameter.
		new ApiRequestTask(
				"userAssignBundleTypebyCode",
				"Bundle",
				"userAssignBundleTypebyCode",
				jsonObjSent,
				this,
				Boolean.valueOf(false)).execute(
				new String[] { "https://www.store.example/private/app/api/released/index.php" });

	}

	/**
	 * Uploads only when a photo has been decoded. The indeterminate dialog is kept in
	 * progressDialog so outside code can reach it through getProgressDialog.
	 */
	public final void uploadPhoto() {
		if (photoBitmap == null) {
			Toast.makeText(getApplicationContext(),
					"Please take snapshot your Student ID card before submit",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(this, "Uploading",
					"Please wait...", true);

			new StudentVerificationTask(this).execute();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder("onActivityResult requestCode: ")
				.append(requestCode).toString();
		GlobalVariables.logDebug();

		// 1885 matches the request code used by TakePhotoClickListener; cancelled or other results
		// are ignored.
		if (requestCode == 1885 && resultCode == -1) { // -1 == RESULT_OK

			ContentResolver cr = getContentResolver();
			// _ID must stay first because the row's ID is read with getInt(0); DATE_TAKEN drives
			// the descending sort.
			String[] projection = { MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DATE_TAKEN };

			// The camera result carries no image reference, so the newest image by DATE_TAKEN
			// among those added since the camera was started is taken as the captured one.
			Cursor c = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection,
					MediaStore.Images.ImageColumns.DATE_ADDED + " >= ?"
					, new String[] { String.valueOf(cameraStartSeconds) }
					, new StringBuilder(projection[1]).append(" DESC").toString() /* sort order */
			);
			// With no qualifying rows, nothing changes. If the camera started at second 1000 and
			// images were added at 990 and 1005, only the one added at 1005 is considered.
			if (c.moveToFirst()) {
				// Despite its name, this holds the image's row ID, which is appended to the media
				// content URI.
				int colIndex = c.getInt(0);
				Uri newuri = Uri.parse(new StringBuilder(
						"content://media/external/images/media").append("/")
						.append(colIndex).toString());
				new StringBuilder("newuri   ").append(newuri).toString();
				GlobalVariables.logVerbose();
				if (newuri != null) {

					// resolve the file path of the newest image
					String data2 = MediaStore.Images.Media.DATA;
					String[] f = { data2 };
					// managedQuery ties the cursor to the activity lifecycle; the DATA column
					// holds the image's file path.
					Cursor cursor = this
							.managedQuery(newuri, f, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(data2);
					cursor.moveToFirst();
					String filePath = cursor.getString(column_index);

					new StringBuilder("---- image path ").append(filePath)
							.append(" old path is ").append(imagePath)
							.toString();
					GlobalVariables.logDebug();
					// Deletes the old file only when a different image was found. deleteImageFile
					// clears imagePath, so it is set again right after.
					if (!(imagePath != null && imagePath.equals(filePath))) {
						// delete old image file if new image is picked
						boolean isDeleted = StudentVerificationActivity
								.deleteImageFile();
						new StringBuilder("old image file is removed ")
								.append(isDeleted).toString();
						GlobalVariables.logInfo();
						imagePath = filePath;
					}

					// Recycling frees the previous bitmap's pixel memory before the new decode.
					if (photoBitmap != null) {
						photoBitmap.recycle();
					}
					// Decodes to half the screen size; a 1080x1920 display requests 540x960.
					photoBitmap = decodeSampledBitmap(
							imagePath,
							getWindowManager().getDefaultDisplay().getWidth() / 2,
							getWindowManager().getDefaultDisplay().getHeight() / 2);
					photoView.setImageBitmap(photoBitmap);
					placeholderText.setVisibility(View.GONE);
				} else {
					GlobalVariables.logError();
				}
			}
			c.close();
		}

	}

	/**
	 * Picks the tablet or phone layout, wires the toggles, inputs and buttons, and restores any
	 * held photo before super.onCreate is called.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		new StringBuilder(getClass().getName())
				.append(" ---- onCreate ").toString();
		GlobalVariables.logVerbose();

		if (GlobalVariables.isTabletScreen(this)) {
			setContentView(R.layout.tab_student_verification_view);

		} else {
			setContentView(R.layout.student_verification_view);
		}

		this.modeGroup = (RadioGroup) findViewById(R.id.gRadioGroup);
		this.modeGroup.setOnCheckedChangeListener(checkChangeListener);

		this.codeLayout = (LinearLayout) findViewById(R.id.verify_code_input_layout);
		this.photoLayout = (LinearLayout) findViewById(R.id.photo_input_layout);

		this.codeModeToggle = (ToggleButton) findViewById(R.id.codeModeToggleButton);
		this.photoModeToggle = (ToggleButton) findViewById(R.id.photoModeToggleButton);

		this.prefixInput = (EditText) findViewById(R.id.textInput);
		this.suffixInput = (EditText) findViewById(R.id.textInput2);

		View.OnClickListener cameraAction = new TakePhotoClickListener(this);

		photoView = (ImageView) findViewById(R.id.photo);
		placeholderText = (TextView) findViewById(R.id.placeholder);
		// The placeholder and the camera button share one listener, so tapping either one starts
		// the camera.
		placeholderText.setOnClickListener(cameraAction);

		if (photoView != null && placeholderText != null) {
			// Prefers the bitmap held in memory and decodes from the stored path only when no
			// bitmap is held.
			if (photoBitmap != null) {

				// Load the bitmap from memory
				GlobalVariables.logInfo();
				photoView.setImageBitmap(photoBitmap);
				placeholderText.setVisibility(View.GONE);
			} else if (imagePath != null) {
				// Load the bitmap from the file path
				GlobalVariables.logInfo();

				photoBitmap = decodeSampledBitmap(imagePath,
						getWindowManager().getDefaultDisplay().getWidth() / 2,
						getWindowManager().getDefaultDisplay().getHeight() / 2);

				photoView.setImageBitmap(photoBitmap);
				placeholderText.setVisibility(View.GONE);
			}
		}

		this.cameraButton = (ImageButton) findViewById(R.id.cameraButton);
		this.cameraButton.setOnClickListener(cameraAction);

		this.submitButton = (Button) findViewById(R.id.submitButton);
		this.submitButton.setOnClickListener(new SubmitClickListener(this));

		this.resetButton = (Button) findViewById(R.id.resetButton);
		this.resetButton.setOnClickListener(new ResetClickListener(this));

		super.onCreate(paramBundle);
	}

	@Override
	protected void onDestroy() {
		new StringBuilder(getClass().getName())
				.append(" ---- onDestroy ").toString();
		GlobalVariables.logVerbose();
		// Deletes the file and clears the path but keeps photoBitmap, so a later instance can
		// still show the photo from memory.
		StudentVerificationActivity.deleteImageFile();

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		new StringBuilder(getClass().getName())
				.append(" ---- onPause ").toString();
		GlobalVariables.logVerbose();

		super.onPause();
	}

	@Override
	protected void onRestart() {
		new StringBuilder(getClass().getName())
				.append(" ---- onRestart ").toString();
		GlobalVariables.logVerbose();

		super.onRestart();

	}

	@Override
	protected void onResume() {
		new StringBuilder(getClass().getName())
				.append(" ---- onRestart ").toString();
		GlobalVariables.logVerbose();

		// Reapplies the layout for whichever toggle is checked and hides the keyboard in photo
		// mode; if neither toggle is checked, the layouts stay as they are.
		if (this.codeModeToggle.isChecked()) {
			this.codeLayout.setVisibility(View.VISIBLE);
			this.photoLayout.setVisibility(View.GONE);
		} else if (this.photoModeToggle.isChecked()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(
					this.prefixInput.getWindowToken(), 0);
			getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			this.photoLayout.setVisibility(View.VISIBLE);
			this.codeLayout.setVisibility(View.GONE);
		}

		GlobalVariables.logVerbose();
		super.onResume();
	}

	@Override
	protected void onStart() {
		new StringBuilder(getClass().getName()).append(" ---- onStart ")
				.toString();
		GlobalVariables.logVerbose();
		super.onStart();
	}

	@Override
	protected void onStop() {
		new StringBuilder(getClass().getName()).append(" ---- onStop ")
				.toString();
		GlobalVariables.logVerbose();

		super.onStop();

	}

	/**
	 * Tapping the toggle that is already checked re-checks it, so it cannot be switched off.
	 * Tapping the other toggle checks it in the group and shows its layout.
	 */
	public void onToggleStudent(View target) {
		// Is the button now checked?
		if (this.modeGroup.getCheckedRadioButtonId() == target.getId()) {
			((ToggleButton) target).setChecked(true);
		} else {
			this.modeGroup.check(target.getId());
			// Check which checkbox was clicked
			switch (target.getId()) {
			case R.id.codeModeToggleButton:
				this.codeLayout.setVisibility(View.VISIBLE);
				this.photoLayout.setVisibility(View.GONE);
				break;
			case R.id.photoModeToggleButton:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(
						this.prefixInput.getWindowToken(), 0);
				getWindow().setSoftInputMode(
						LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				this.photoLayout.setVisibility(View.VISIBLE);
				this.codeLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

/**
 * Removes the previous photo and starts the camera to take a new one.
 */
static final class TakePhotoClickListener implements View.OnClickListener {

	private StudentVerificationActivity activity;
	
	TakePhotoClickListener(
			final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}
	
	/**
	 * Deletes the previous photo before capturing a new one. The start time is stored in seconds
	 * to match DATE_ADDED, so 1,234,567 ms becomes 1,234 s.
	 */
	@Override
	public void onClick(View arg0) {
		StudentVerificationActivity.deleteImageFile();
		cameraStartSeconds = System.currentTimeMillis() / 1000;

		Intent i = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// Wraps the capture intent in a chooser; the result comes back to onActivityResult under
		// code 1885.
		activity.startActivityForResult(Intent.createChooser(i, "Select Picture"), 1885);

	}
};

/**
 * Submits either the entered verify code or the taken photo.
 */
static final class SubmitClickListener implements View.OnClickListener {

	private StudentVerificationActivity activity;
	
	SubmitClickListener(
			final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}
	
	/**
	 * In code mode, both fields must be non-empty, and they are joined without a separator, so
	 * "AB" and "1234" give "AB1234". In photo mode it uploads; with neither toggle checked it does
	 * nothing.
	 */
	@Override
	public void onClick(View arg0) {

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
			activity.uploadPhoto();
		}
	}
};

/**
 * Clears the inputs and the taken photo.
 */
static final class ResetClickListener implements View.OnClickListener {

	private StudentVerificationActivity activity;
	
	ResetClickListener(
			final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public void onClick(View arg0) {
		// Clears the inputs, the shown image and the held bitmap, shows the placeholder again and
		// deletes the file; the selected mode is not changed.
		activity.prefixInput.setText("");
		activity.suffixInput.setText("");
		activity.photoView
				.setImageResource(android.R.color.transparent);
		if (StudentVerificationActivity.getPhoto() != null) {
			StudentVerificationActivity.getPhoto().recycle();
			StudentVerificationActivity.photoBitmap = null;
		}
		activity.placeholderText
				.setVisibility(View.VISIBLE);
		StudentVerificationActivity.deleteImageFile();
	}
};

static final class FinishActivityListener implements
		android.content.DialogInterface.OnClickListener {

	private StudentVerificationActivity activity = null;

	FinishActivityListener(final StudentVerificationActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog,
			final int which) {
		// Finishes the activity whichever dialog button is pressed.
		activity.finish();
		return;
	}
};
}
