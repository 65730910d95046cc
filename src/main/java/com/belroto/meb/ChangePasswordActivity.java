/*
 * Lets a signed-in user change their password. A click on the submit button copies the three text
 * fields into the String fields, and validatePasswordChange checks them. If they pass,
 * submitPasswordChange shows a blocking progress dialog and sends the passwords, plus the cached
 * profile's label as the token, through an ApiRequestTask tagged "changePassword". onHookPair
 * handles a reply under that tag: it reads status.success and status.message, dismisses the
 * dialog, and either closes the screen or shows the message in a toast.
 * GlobalVariables.userProfile is loaded in onCreate and onHookPair whenever it is null, because
 * the request needs its label.
 */
package com.belroto.meb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;

public class ChangePasswordActivity extends ASKActivity {
	EditText currentPasswordInput;
	EditText newPasswordInput, confirmPasswordInput;
	private Button submitButton;
	private ProgressDialog progressDialog;
	String currentPassword="", newPassword="", confirmPassword="";
	
	@Override
	public final void onHookPair(String actionID, String apiResponse) {
		//check for userProfile
		if(GlobalVariables.userProfile==null) {
			GlobalVariables.loadUserProfile(this);
		}
		
		//now we have userProfile
		
		JSONObject jsonObjRecv;
		JSONObject json_status;

		String message = null;
		// success starts false, so a reply whose JSON cannot be parsed is handled as a failure;
		// the JSONException is only printed.
		Boolean success = false;
		try {
			jsonObjRecv = new JSONObject(apiResponse);
			
			String debugReceived = "jsonObjRecv = " + jsonObjRecv.toString();
			
			json_status = jsonObjRecv.getJSONObject("status");
			message = json_status.getString("message");
			success = (Boolean) json_status.get("success");
		
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		
		if(actionID == "changePassword") {
			if(success) {
				showToast("Changing Password is successful!");
				if(progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				finish();
			} else {
				showToast("Registration failed! : "+message);
				if(progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}

	public final void submitPasswordChange() {
		// The dialog is indeterminate and not cancelable (true, false), so it stays up until
		// onHookPair dismisses it.
		progressDialog= ProgressDialog.show(
				ChangePasswordActivity.this, 
				"Change Password",  
				"Changing password...",
				true, false
				);
		
		JSONObject jsonSend = new JSONObject();
		try {
			jsonSend.put("current_password", currentPassword);
			jsonSend.put("new_password", newPassword);
			jsonSend.put("confirm_password", confirmPassword);
			// The profile label is sent as the token, so userProfile must already be set, which
			// onCreate attempts when it is null.
			jsonSend.put("token", GlobalVariables.userProfile.label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiRequestTask changePassTask = new ApiRequestTask(
				"changePassword", 
				"Users", 
				"changePassword", 
				jsonSend, 
				ChangePasswordActivity.this, false);
		changePassTask.execute("https://www.shop.example/private/api/released/index.php");
	}
	
	public final boolean validatePasswordChange() {
		boolean success = false;
		// Empty fields are checked before the match, so a blank form shows only the "Required
		// field is empty." toast. compareTo is case-sensitive, so "Abc" and "abc" count as a
		// mismatch.
		if(
			newPassword.length()==0 ||
			currentPassword.length()==0 ||
			confirmPassword.length()==0
		) {
			showToast("Required field is empty.");
		} else if(newPassword.compareTo(confirmPassword)!=0) {
			showToast("Your confirmed password is not matched.");
		} else {
			success=true;
		}
		return success;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(GlobalVariables.isTabletScreen(this)) {
			setContentView(R.layout.change_password_tablet);
		} else {
			setContentView(R.layout.change_password_phone);
		}
		
		if(GlobalVariables.userProfile==null) {
			GlobalVariables.loadUserProfile(this);
		}
		
		currentPasswordInput = (EditText)findViewById(R.id.password_input);
		confirmPasswordInput = (EditText)findViewById(R.id.confirm_new_password_input);
		newPasswordInput = (EditText)findViewById(R.id.new_password_input);
		
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The inputs are re-read on every click, so validation and the request use the
				// text as it stands at that moment.
				currentPassword = currentPasswordInput.getText().toString();
				newPassword = newPasswordInput.getText().toString();
				confirmPassword = confirmPasswordInput.getText().toString();
				if(validatePasswordChange()) 
					submitPasswordChange();
			}
		});
	}
}
