/*
 * Shows and edits the signed-in user's profile. onCreate disables the username field, shows a
 * progress dialog, and requests "getUserInfo" with the profile label as the token. onHookPair
 * fills the form from the reply's data object and caches the values in
 * GlobalVariables.userProfile: first name in description, last name in category, gender code in
 * page, birthday in author, and email in url. Submit reads the form, requires a password and an
 * email, and sends "setUserInfoMeb"; on success that reply closes the screen. Reset restores the
 * form from the cached profile, so it shows the last values fetched.
 */
package com.belroto.meb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.EditProfileDateListener;
import unnamed.NumberPadder;

public class EditProfileActivity extends ASKActivity {
	
	private EditText usernameInput;
	
	EditText emailInput, 
			firstNameInput, 
			lastNameInput, 
			passwordInput;
	
	DatePicker birthdayPicker;
	
	RadioButton
		maleButton,
		femaleButton,
		otherButton;
	
	private Button resetButton;

	private Button submitButton;
	private ProgressDialog progressDialog;
	private final Calendar calendar = Calendar.getInstance();
	private int year = calendar.get(Calendar.YEAR);
	private int month = calendar.get(Calendar.MONTH);
	private int day = calendar.get(Calendar.DAY_OF_MONTH);
	
	/**
	 * These hold the values from the most recent submit click and are re-read from the form each
	 * time.
	 */
	String email = "", 
				firstName = "",
				lastName = "",
				birthday = "", 
				gender = "1",
				password = ""; 
	
	public static int getYear(EditProfileActivity parentObject) {	 
		return parentObject.year;
	}
	
	public static int getMonth(EditProfileActivity parentObject) {
	    return parentObject.month;
	}
	
	public static int getDay(EditProfileActivity parentObject) {
	    return parentObject.day;
	}
	
	@Override
	public final void onHookPair(String actionID, String apiResponse) {
		//check for userProfile
		if(GlobalVariables.userProfile==null) {
			GlobalVariables.loadUserProfile(this);
		}
		
		//now we have userProfile
		
		JSONObject jsonObjRecv = null;
		JSONObject json_status;

		String message = null;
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
		
		if(actionID == "getUserInfo") {
			if(success) {
				try {
					JSONObject jsonObjData = jsonObjRecv.getJSONObject("data");
					String 
					userId = jsonObjData.getString("user_id"),
					userType = jsonObjData.getString("user_type"),
					username = jsonObjData.getString("username").toLowerCase(),
					firstName = jsonObjData.getString("user_firstname"),
					lastName = jsonObjData.getString("user_lastname"),
					gender = jsonObjData.getString("user_gender");
					// A gender of "null" text or an empty string becomes 0. For example, "2" gives
					// 2 and "null" gives 0.
					int gen = Integer.parseInt(
						("null".equals(gender)||gender.equals(null)||gender.equals("") ? "0" : gender) 
					);
					String birthday = jsonObjData.getString("user_birthday"),
					email = jsonObjData.getString("email");
					
					//reset userProfile data
					GlobalVariables.userProfile.description = firstName;
					GlobalVariables.userProfile.category = lastName;
					GlobalVariables.userProfile.page = gen;
					GlobalVariables.userProfile.author = birthday;
					GlobalVariables.userProfile.url = email;
					
					//use gathered data
					usernameInput.setText(username);
					// The check runs after lowercasing, so any name beginning "mebuser-" is
					// displayed as "Unregistered user" in the disabled field.
					if(usernameInput.getText().toString().startsWith("mebuser-")) {
						usernameInput.setText("Unregistered user");
					}
					emailInput.setText(email);
					firstNameInput.setText(firstName);
					lastNameInput.setText(lastName);
					
					
					if(gen == 1) 
						maleButton.setChecked(true);
					else if (gen == 2)
						femaleButton.setChecked(true);
					else 
						otherButton.setChecked(true);
					
					// A missing birthday falls back to 1 January 1986, the same date that
					// saveProfile omits from its request.
					if("null".equals(birthday)||birthday.equals(null)||birthday.equals("")) {
						birthday = "1986-01-01";
					}
					
					// The birthday must use the year-month-day layout and be at least ten
					// characters long. For example, "1990-03-05" splits into 1990, 03 and 05, and
					// the picker gets month 2 because its months are zero-based.
					String[] dateArray = {
						birthday.substring(0, 4),	
						birthday.substring(5, 7),
						birthday.substring(8, 10)
					};
					String debugDate = "check date string = "+dateArray[0]+","+dateArray[1]+","+dateArray[2];
					birthdayPicker.updateDate(
							Integer.parseInt(dateArray[0]),
							Integer.parseInt(dateArray[1])-1,
							Integer.parseInt(dateArray[2])
							);
					
					// The fetch dialog is dismissed here, after the form has been filled.
					if(progressDialog!=null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			} else {
				showToast("Failed to get user info: "+message);
				if(progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} else if(actionID == "setUserInfoMeb") {
			// The dialog is dismissed before the outcome is handled, so the toast shows without it
			// on either result.
			if(progressDialog!=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(success) {
				showToast("Profile updated.");
				finish();
			} else {
				showToast("Error: "+message);
			}
		}
	}

	
	public final void saveProfile() {
		progressDialog= ProgressDialog.show(
				EditProfileActivity.this, 
				"Edit Profile",  
				"Editting user profile...Please wait.");
		
		JSONObject jsonSend = new JSONObject();
		try {
			// The password entered on this screen is sent with the changes, and the profile label
			// is sent as the token.
			jsonSend.put("token", GlobalVariables.userProfile.label);
			jsonSend.put("email", email);
			jsonSend.put("firstname", firstName);
			jsonSend.put("lastname", lastName);
			
			String BIRTHDAY_SETTING = "1986-"
					+ NumberPadder.padLeft(Integer.toString(1), 2, "0")
					+ "-"
					+ NumberPadder.padLeft(Integer.toString(1), 2, "0");
			
			// As in registration, a birthday equal to 1 January 1986 is left out of the request.
			if (!birthday.contentEquals(BIRTHDAY_SETTING)) {
				jsonSend.put("birthday", birthday);
			}
			
			jsonSend.put("gender", gender);
			jsonSend.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiRequestTask createUserTask = new ApiRequestTask(
				"setUserInfoMeb", 
				"Users", 
				"setUserInfoMeb", 
				jsonSend, 
				EditProfileActivity.this, false);
		createUserTask.execute("https://www.shop.example/private/api/released/index.php");
	}
	
	
	
	public final boolean validateProfile() {
		boolean success = false;
		// The password is checked before the email, so with both empty only the password toast
		// appears. Name fields may be empty.
		if(password.length()==0) {
			showToast("Please enter password to confirm your changes");
		} else if (email.length()==0) {
			showToast("Please enter email for recover password");
		} else {
			success = true;
		}
		return success;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(GlobalVariables.isTabletScreen(this))
			setContentView(R.layout.edit_profile_tablet);
		else
			setContentView(R.layout.edit_profile_phone);
		
		if(GlobalVariables.userProfile==null){
			GlobalVariables.loadUserProfile(this);
		}
		
		usernameInput= (EditText)findViewById(R.id.username_input);
		passwordInput = (EditText)findViewById(R.id.password_input);
		emailInput = (EditText)findViewById(R.id.email_input);
		firstNameInput = (EditText)findViewById(R.id.first_name_input);
		lastNameInput = (EditText)findViewById(R.id.last_name_input);
		birthdayPicker = (DatePicker)findViewById(R.id.birthday_picker);
		
		findViewById(R.id.birthday_picker_hide);
		
		maleButton = (RadioButton)findViewById(R.id.radio0);
		femaleButton = (RadioButton)findViewById(R.id.radio1);
		otherButton = (RadioButton)findViewById(R.id.radio2);
		resetButton = (Button) findViewById(R.id.reset_button);
		submitButton = (Button) findViewById(R.id.submit_button);
		
		// The username is display-only; it is never read back or sent in saveProfile.
		usernameInput.setEnabled(false);
		
		//get profile
		progressDialog= ProgressDialog.show(
				EditProfileActivity.this, 
				"Edit Profile",  
				"fetching user profile...");
		
		JSONObject jsonSend = new JSONObject();
		try {
			// The fetch runs as soon as the layout is set, so userProfile must be loaded first for
			// its label to be sent.
			jsonSend.put("token", GlobalVariables.userProfile.label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiRequestTask getUserInfoTask = new ApiRequestTask(
				"getUserInfo", 
				"Users", 
				"getUserInfo", 
				jsonSend, 
				EditProfileActivity.this, false);
		getUserInfoTask.execute("https://www.shop.example/private/api/released/index.php");
		
		
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				email = emailInput.getText().toString();
				password = passwordInput.getText().toString();
				firstName = firstNameInput.getText().toString();
				lastName = lastNameInput.getText().toString();

				birthday = birthdayPicker.getYear()+"-"+birthdayPicker.getMonth()+"-"+birthdayPicker.getDayOfMonth();
				//parse date to "yyyy-mm-dd"
				String month = NumberPadder.padLeft(Integer.toString(birthdayPicker.getMonth()+1), 2, "0"); 
				String dayOfMonth= NumberPadder.padLeft(Integer.toString(birthdayPicker.getDayOfMonth()), 2, "0");
				birthday = birthdayPicker.getYear()+"-"+month+"-"+dayOfMonth;
				
				if(maleButton.isChecked()) {
					gender = "1";
				} else if (femaleButton.isChecked()) {
					gender = "2";
				} else {
					gender = "0";
				}
				
				if(validateProfile()) 
					saveProfile();
			}
		});
		
		resetButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reset uses the cached profile rather than the server, so it restores the values
				// from the last successful getUserInfo reply.
				emailInput.setText(GlobalVariables.userProfile.url);
				firstNameInput.setText(GlobalVariables.userProfile.description);
				lastNameInput.setText(GlobalVariables.userProfile.category);
				
				if(GlobalVariables.userProfile.page == 1) 
					maleButton.setChecked(true);
				else if (GlobalVariables.userProfile.page == 2)
					femaleButton.setChecked(true);
				else 
					otherButton.setChecked(true);
				
				// A missing cached birthday falls back to the same default date used when
				// getUserInfo returns none.
				String author = GlobalVariables.userProfile.author;
				if(author == null || "null".equals(author) || author.equals("")) {
					author = "1986-01-01";
				}
				String[] dateArray = {
						author.substring(0, 4),	
						author.substring(5, 7),
						author.substring(8, 10)
					};
				// DatePicker months are zero-based
				birthdayPicker.updateDate(
						Integer.parseInt(dateArray[0]),
						Integer.parseInt(dateArray[1])-1,
						Integer.parseInt(dateArray[2])
						);
			}
		});
		
		// The picker starts at the date captured when the activity was created, until the
		// getUserInfo reply moves it to the stored birthday or the default.
		birthdayPicker.init(year, month, day, new EditProfileDateListener(this));
	}
}
