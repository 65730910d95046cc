/*
 * Registers a new account. A click on the submit button reads the text fields, formats the date
 * picker as year-month-day, and maps the radio buttons to gender codes. It then runs
 * validateNewUser and, if that passes, submitNewUser, which posts the data through an
 * ApiRequestTask tagged "createUser". onHookPair handles that reply. On success it returns the
 * entered username and password to the calling activity with RESULT_OK and finishes. On failure it
 * toasts the server message, and in both cases it dismisses the dialog. The picker starts at 1
 * January 1986, and the same date is treated as "no birthday given" when the request is built.
 */
package com.belroto.meb;

import android.app.ProgressDialog;
import android.content.Intent;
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
import unnamed.CreateUserDateListener;
import unnamed.NumberPadder;

public class CreateUserActivity extends ASKActivity {
	EditText
	usernameInput, passwordInput,confirmPasswordInput,
	emailInput, firstNameInput, lastNameInput;
	
	DatePicker birthdayPicker;
	
	RadioButton maleButton, femaleButton, otherButton;

	private Button resetButton;

	private Button submitButton;
	private ProgressDialog progressDialog;
	/**
	 * The calendar is read once, when the activity object is constructed, so year, month and day
	 * hold that moment's date; month is zero-based, as Calendar.MONTH is.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private int year = calendar.get(Calendar.YEAR);
	private int month = calendar.get(Calendar.MONTH);
	private int day = calendar.get(Calendar.DAY_OF_MONTH);
	
	String 
	username = "", password = "", confirmPassword="",
	email = "", firstName = "", lastName = "", 
	birthday = "", gender = "1"; 
	
	/**
	 * These static getters read the fields of the given instance, so parentObject must not be
	 * null.
	 */
	public static int getYear(CreateUserActivity parentObject) {	 
		return parentObject.year;
	}
	
	public static int getMonth(CreateUserActivity parentObject) {
	    return parentObject.month;
	}
	
	public static int getDay(CreateUserActivity parentObject) {
	    return parentObject.day;
	}
	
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
		
		if(actionID == "createUser") {
			if(success) {
				progressDialog.setMessage("Registration is successful!");
				// The intent carries the username as typed, while the request sent the lowercased
				// form. For example, the intent holds "Reader" while the server got "reader".
				Intent intent = new Intent();
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast("Registration failed! : "+message);
			}
			
			// The dialog is dismissed on both outcomes; on success this runs after finish() has
			// been requested.
			if(progressDialog!=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public final void submitNewUser() {
		progressDialog= ProgressDialog.show(
				CreateUserActivity.this, 
				"Creating new account",  
				"Registering new account...Please wait.",
				true, false
				);
		
		JSONObject jsonSend = new JSONObject();
		try {
			// The username is lowercased before sending, so "Reader" and "reader" register the
			// same name.
			jsonSend.put("username", username.toLowerCase());
			jsonSend.put("password", password);
			jsonSend.put("email", email);
			jsonSend.put("firstname", firstName);
			jsonSend.put("lastname", lastName);
			
			// This builds the default date, padded the same way as the submitted birthday, so it
			// compares equal to a birthday of 1 January 1986.
			String BIRTHDAY_SETTING = "1986-"
					+ NumberPadder.padLeft(Integer.toString(1), 2, "0")
					+ "-"
					+ NumberPadder.padLeft(Integer.toString(1), 2, "0");
			
			// A birthday left at that default is omitted from the request, so the server never
			// receives 1 January 1986 as a chosen date.
			if (!birthday.contentEquals(BIRTHDAY_SETTING)) {
				jsonSend.put("birthday", birthday);
			}
			
			jsonSend.put("gender", gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiRequestTask createUserTask = new ApiRequestTask(
				"createUser", 
				"Users", 
				"createUser", 
				jsonSend, 
				CreateUserActivity.this, false);
		createUserTask.execute("https://www.shop.example/private/api/released/index.php");
	}
	
	public final boolean validateNewUser() {
		boolean success = false;
		// First and last name are optional; only username, both passwords and email are required.
		if(
			username.length()==0 ||
			password.length()==0 ||
			confirmPassword.length()==0 ||
			email.length()==0
		) {
			showToast("Required field is empty.");
		} else if(password.compareTo(confirmPassword)!=0) {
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
			setContentView(R.layout.create_user_tablet);
		} else {
			setContentView(R.layout.create_user_phone);
		}
		
		if(GlobalVariables.userProfile==null) {
			GlobalVariables.loadUserProfile(this);
		}
		
		usernameInput= (EditText)findViewById(R.id.username_input);
		passwordInput = (EditText)findViewById(R.id.password_input);
		confirmPasswordInput = (EditText)findViewById(R.id.confirm_password_input);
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
		
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				username = usernameInput.getText().toString();
				password = passwordInput.getText().toString();
				confirmPassword = confirmPasswordInput.getText().toString();
				email = emailInput.getText().toString();
				firstName = firstNameInput.getText().toString();
				lastName = lastNameInput.getText().toString();
				
				//parse date to "yyyy-mm-dd"
				String month = NumberPadder.padLeft(Integer.toString(birthdayPicker.getMonth()+1), 2, "0"); 
				String dayOfMonth= NumberPadder.padLeft(Integer.toString(birthdayPicker.getDayOfMonth()), 2, "0");
				birthday = birthdayPicker.getYear()+"-"+month+"-"+dayOfMonth;

				// The male button maps to "1" and the female button to "2". Anything else,
				// including no button checked, maps to "0".
				if(maleButton.isChecked()) {
					gender = "1";
				} else if (femaleButton.isChecked()) {
					gender = "2";
				} else {
					gender = "0";
				}
				
				if(validateNewUser()) 
					submitNewUser();
			}
		});
		
		resetButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				usernameInput.setText("");
				passwordInput.setText("");
				confirmPasswordInput.setText("");
				emailInput.setText("");
				firstNameInput.setText("");
				lastNameInput.setText("");
				// Reset moves the picker back to 1 January 1986 (month 0) and selects the other
				// button, matching the initial state set below.
				birthdayPicker.updateDate(1986, 0, 1);
				maleButton.setChecked(false);
				femaleButton.setChecked(false);
				otherButton.setChecked(true);
			}
		});
		// init sets the starting date to 1 January 1986 and attaches a CreateUserDateListener
		// built with this activity.
		birthdayPicker.init(1986, 0, 1, new CreateUserDateListener(this));		
	}
}
