/*
 * Lets the user write a text review and star rating for a book and send them to a store API.
 * onCreate reads the book id from the launching intent and wires the buttons. Submit checks the
 * network, copies the text and rating into fields, validates and calls submitReview, which shows a
 * progress dialog and starts an ApiRequestTask. onHookPair handles the response: it parses the
 * JSON status, dismisses the dialog, and either finishes with RESULT_OK or shows an error toast
 * mapped from the server code.
 */
package com.belroto.meb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;

public class StoreAddCommentActivity extends ASKActivity {
	EditText commentInput;
	RatingBar ratingBar;
	private Button submitButton, cancelButton;
	private ProgressDialog progressDialog;
	/**
	 * Taken from the intent extra "bookId"; 0 when the extra is absent.
	 */
	private int bookId;
	/**
	 * reviewText and rating are filled by the submit handler and read by submitReview.
	 */
	String reviewText = "";
	int rating = 0;

	/* Start: API communication */
	@Override
	public final void onHookPair(String target, String responseString) {
		if (GlobalVariables.userProfile == null) {
    		GlobalVariables.loadUserProfile(this);
    	}
		
		// Starts false, so any parse failure is reported as a failed submission.
		Boolean statusSuccess = false;
		String statusMessage = null;

		// A null response skips parsing and goes to the connection-failure branch below.
		if (responseString != null && responseString != "") {
			JSONObject jsonObjRecv = null;

			try {
				jsonObjRecv = new JSONObject(responseString);

				String dbg = "jsonObjRecv = " + jsonObjRecv.toString();

				// Expects {"status":{"message":...,"success":...}}; a missing key throws
				// JSONException and lands in the catch.
				JSONObject status = jsonObjRecv.getJSONObject("status");
				statusMessage = status.getString("message");
				statusSuccess = (Boolean) status.get("success");

				dbg = "success = " + statusSuccess;

				dbg = "message = " + statusMessage;

			} catch (JSONException e) {
				e.printStackTrace();
				// A message read before the failure is kept; example: message present but success
				// missing keeps the server message with statusSuccess false.
				if (statusMessage == null) {
					statusMessage = "Invalid server response";
				}
			}

			// Only the addBookReview target, the apiName used by submitReview, is acted on.
			if (target == "addBookReview") {

				// add review success
				if (statusSuccess) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if("Partner".equals("Vendor")){
						showToast("Review successfully submitted");	
					} else {   					
						showToast("Success add book review");
					}
					
					// RESULT_OK with extra "success" set to "true" tells the caller the review was
					// posted; return skips the failure handling below.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("success", "true");
					setResult(RESULT_OK, resultIntent);
					
					finish();
					return;
				} else {
					// add review fail, but got a message returned
					if (statusMessage != null && statusMessage != "") {
						if("Partner".equals("Vendor")){
							String value = statusMessage;
    						if("MYBOOKInvalidInput".equals(statusMessage)){
	    						value = "Error \u0e2d\u0e37\u0e48\u0e19\u0e46 (" + statusMessage + ")";
	    					}
	    					if("MYBOOKInvalidToken".equals(statusMessage)){
	    						value = "Error \u0e2d\u0e37\u0e48\u0e19\u0e46 (" + statusMessage + ")";
	    					}
	    					if("MYBOOKNotFoundBook".equals(statusMessage)){
	    						value = "Book not found. \n\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23";
	    					}
	    					if("MYBOOKAddReviewCreateReviewCacheFailed".equals(statusMessage)){
	    						value = "Error \u0e2d\u0e37\u0e48\u0e19\u0e46 (" + statusMessage + ")";
	    					}
	    					if("MYBOOKAddReviewUnknownError".equals(statusMessage)){
	    						value = "Error \u0e2d\u0e37\u0e48\u0e19\u0e46 (" + statusMessage + ")";
	    					}
	    					showToast("Submission Failed: " + value);
    					} else {
    						String value = statusMessage;
    						if("MYBOOKInvalidInput".equals(statusMessage)){
	    						value = "\u0e04\u0e48\u0e32\u0e17\u0e35\u0e48\u0e23\u0e31\u0e1a\u0e21\u0e32\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07\nInvalid input.";
	    					}
	    					if("MYBOOKInvalidToken".equals(statusMessage)){
	    						value = "\u0e42\u0e17\u0e40\u0e04\u0e47\u0e19\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07\nInvalid token.";
	    					}
	    					if("MYBOOKNotFoundBook".equals(statusMessage)){
	    						value = "\u0e2b\u0e32\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e44\u0e21\u0e48\u0e1e\u0e1a\nBook not found.";
	    					}
	    					if("MYBOOKAddReviewCreateReviewCacheFailed".equals(statusMessage)){
	    						value = "\u0e01\u0e32\u0e23\u0e41\u0e2a\u0e14\u0e07\u0e04\u0e27\u0e32\u0e21\u0e04\u0e34\u0e14\u0e40\u0e2b\u0e47\u0e19\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27\nCreate review cache failed.";
	    					}
	    					if("MYBOOKAddReviewUnknownError".equals(statusMessage)){
	    						value = "\u0e40\u0e01\u0e34\u0e14\u0e02\u0e49\u0e2d\u0e1c\u0e34\u0e14\u0e1e\u0e25\u0e32\u0e14\u0e1a\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e01\u0e32\u0e23\nUnknown error.";
	    					}
    						showToast("Fail to add review: " + value);  						
    					}					
					}
					
					// The dialog is closed after a failure but the screen stays open, so the user
					// can edit and resubmit.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		} else {
			// cannot connect to server
			showToast("Cannot connect to server");

			// Here too the screen stays open after the dialog closes, so submit can be tried
			// again.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * The dialog stays up until onHookPair dismisses it when the response arrives.
	 */
	public final void submitReview() {
		progressDialog = ProgressDialog.show(this, "Add a Review",
				"Connecting to server...Please wait.");

		String apiName = "addBookReview"; // add book review
		String apiUrl = "https://api.bookstore.example/private/store/api/released/index.php";

		JSONObject jsonObject = new JSONObject();

		try {
			// The token comes from the profile's label field, so a profile must be loaded before
			// submit.
			jsonObject.put("token", GlobalVariables.userProfile.label);
			jsonObject.put("book_id", bookId);
			jsonObject.put("rating", rating);
			jsonObject.put("review_detail", reviewText);

			String dbg = jsonObject.toString(2);
			GlobalVariables.traceDebug();
		} catch (JSONException e) {
			// If building the body fails, the request is still sent with the fields added so far.
			e.printStackTrace();
		}

		new ApiRequestTask(apiName, "MyBook", apiName, jsonObject, this,
				false).execute(apiUrl);
		// end create review
	}

	/**
	 * Fails only when both comment and rating are empty; example: rating 0 with comment "ok" is
	 * accepted.
	 */
	public final boolean validateInput() {
		boolean result = true;
		if (commentInput.length() == 0 && ratingBar.getRating() == 0) {
			if("Partner".equals("Vendor")){
				showToast("\u0e42\u0e1b\u0e23\u0e14\u0e41\u0e2a\u0e14\u0e07\u0e04\u0e27\u0e32\u0e21\u0e04\u0e34\u0e14\u0e40\u0e2b\u0e47\u0e19\u0e2b\u0e23\u0e37\u0e2d\u0e43\u0e2b\u0e49\u0e04\u0e30\u0e41\u0e19\u0e19 \nPlease enter a comment or tap on stars to rate.");
			} else {
				showToast("Please add a review or rating before submit");
			}
			
			result = false;
		}
		return result;
	}

	/* End: API communication */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (GlobalVariables.userProfile == null) {
    		GlobalVariables.loadUserProfile(this);
    	}
		
		setContentView(GlobalVariables.isTabletScreen(this)
						? R.layout.meb_store_comment_input_layout_large
								: R.layout.meb_store_comment_input_layout);

		commentInput = (EditText) findViewById(R.id.commentInputEditText);

		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		submitButton = (Button) findViewById(R.id.submitButton);

		Intent i = getIntent();
		// Missing extra gives 0, which is then sent as book_id.
		bookId = i.getIntExtra("bookId", 0);

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// check for Internet connection
				if (!isNetworkAvailable()) {
					if("Partner".equals("Vendor")){
						showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
					} else {
						showToast("No internet connection. Cannot review book");
					}				
				} else {
					reviewText = commentInput.getText().toString();
					// Rating is reset to zero when the stars are cleared; a fractional rating is
					// cut down, so 3.5 becomes 3.
					if (ratingBar.getRating() > 0) {
						rating = (int) ratingBar.getRating();
					} else {
						rating = 0;
					}
					// validateInput reads the widgets directly, not the copied reviewText and
					// rating.
					if (validateInput())
						submitReview();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				reviewText = "";
				commentInput.setText("");
				finish();
			}
		});
	}
}
