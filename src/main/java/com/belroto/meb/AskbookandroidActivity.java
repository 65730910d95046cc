/*
 * Handles sign-in for the reader app: it restores a saved session at launch, logs in with typed or
 * returned credentials, creates and logs in a per-device guest account, and requests password
 * resets. At launch onCreate opens the users database, rebuilds GlobalVariables.userProfile from
 * the first row holding an encrypted token and, if that token decrypts, goes straight to
 * finishLogin. A typed login runs attemptLogin and then sendLogin, whose reply reaches onHookPair
 * as userLoginStart; that branch stores the encrypted token and asks for getUserInfo, whose reply
 * fills the profile and the database row before calling finishLogin. finishLogin handles push
 * registration and then either returns to the caller or opens the main tab screen. State is shared
 * through GlobalVariables, the users table and the progressDialog field, which the reply handlers
 * dismiss.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.twmacinta.util.MD5;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BookCipher;
import unnamed.ApiRequestTask;
import unnamed.EditorActionHandler;
import unnamed.StoragePaths;
import unnamed.UserDatabaseHelper;
import unnamed.GcmHelper;
import unnamed.BookCollection;
import unnamed.BookListParams;

/**
 * Each outgoing ApiRequestTask gets an operation name as its first argument, and onHookPair
 * dispatches on exactly those strings, so a new request type needs a matching branch there.
 */
public class AskbookandroidActivity extends ASKActivity implements Runnable{
	
	private Button resetPasswordButton;
	
	private EditText passwordField;
	EditText usernameField;
	private Button loginButton;
	private Button guestButton;
	private Button registerButton;
	private TextView statusView;
	/**
	 * Version name sent with login and push-token requests; it is set to empty when the package
	 * reports no version name.
	 */
	private String appVersion;
	/**
	 * Shared by every request flow: each flow shows a new dialog before sending, and the matching
	 * onHookPair branch dismisses it, so any new reply path must dismiss it too.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Text colour given to the username and password fields after a failed attempt; it is chosen
	 * once in onCreate from the API level.
	 */
	private int errorColor;
	
	/**
	 * Every child screen here is started with request code 0 and the code is not checked, so a
	 * RESULT_OK from any of them is read as carrying username and password extras. These are shown
	 * in the fields and passed straight to sendLogin, which skips the network and server checks
	 * that attemptLogin makes.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			String username = data.getStringExtra("username");
			String password = data.getStringExtra("password");
			
			usernameField.setText(username);
			passwordField.setText(password);
			
			progressDialog = ProgressDialog.show(this, "E-Book Reader", "Logging in...Please wait.", true, false);
			
			sendLogin(username, password);
			
		}
		
	}
	
	/**
	 * When the launching intent has the boolean extra fromStore set to true, back starts a guest
	 * login instead of leaving, and finishLogin then finishes this screen to return to the caller.
	 * Without the extra, or with it false, back behaves normally.
	 */
	@Override
    public void onBackPressed(){
		if(getIntent().getExtras() == null || !getIntent().getExtras().getBoolean("fromStore")){
			super.onBackPressed();
		}else{
			loginAsGuest();
		}
    }
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // Cached .jpg images in the store thumbnail, publisher thumbnail and banner directories
        // are deleted every time this screen is created.
        GlobalVariables.deleteFilesWithSuffix(new File(StoragePaths.storeThumbnailsDir), ".jpg");
		GlobalVariables.deleteFilesWithSuffix(new File(StoragePaths.publisherThumbnailDir), ".jpg");
		GlobalVariables.deleteFilesWithSuffix(new File(StoragePaths.bannerAdDir), ".jpg");
		
		// Both layouts must contain every view ID looked up below, because statusView and the four
		// buttons are used without null checks; only the logo image may be missing.
		Boolean isTabletScreen = GlobalVariables.isTabletScreen(this);
        if (isTabletScreen) { //this is a tablet
        	setContentView(R.layout.maintablet);
        } else {
        	setContentView(R.layout.login);
        }
        
        //database open/create
    	UserDatabaseHelper myDbHelper = new UserDatabaseHelper(this);
    	// The helper is published globally before it is opened; the reply handlers below reach the
    	// database through GlobalVariables.databaseHelper, and onDestroy closes it.
    	GlobalVariables.databaseHelper = myDbHelper;
        try {
			
		// A failure to prepare the database file is turned into an Error, so the app stops instead
		// of running without storage.
		myDbHelper.prepareDatabase();
		
		} catch (IOException ioe) {
		
			throw new Error("Unable to create database");
		
		}
		try {
		
			myDbHelper.openDatabase();
		
		}catch(SQLException sqle){
		
			throw sqle;
		
		}
        
        // Profile and session are replaced with empty objects on every create; the saved-user scan
        // below fills the profile only when a stored token exists.
        BookListParams newUserProfile = new BookListParams();
		BookCollection newUserSession = new BookCollection();
		GlobalVariables.userProfile = newUserProfile;
		GlobalVariables.userSession = newUserSession;
		
		//set app version name
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			if(pi.versionName != null){
				appVersion = pi.versionName;
			}else{
				appVersion = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		};
		
		findViewById(R.id.usernameTextView);
		findViewById(R.id.passwordTextView);
		
		statusView = (TextView) findViewById(R.id.login_textview_status);
		usernameField = (EditText) findViewById(R.id.login_edittext_username);
		passwordField = (EditText) findViewById(R.id.login_edittext_password);
		loginButton = (Button) findViewById(R.id.login_button_login);
		guestButton = (Button) findViewById(R.id.login_button_enterasguest);
		registerButton = (Button) findViewById(R.id.login_button_register);
		resetPasswordButton = (Button) findViewById(R.id.login_button_resetpwd);
		
		// The logo is optional between layouts; when it is present, tapping it opens the server
		// status screen with request code 0.
		ImageView tmb_logo = (ImageView) findViewById(R.id.logo_image);
		if(tmb_logo != null){
			tmb_logo.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0){
					Intent statusIntent = new Intent(AskbookandroidActivity.this, ServerStatusActivity.class);
					startActivityForResult(statusIntent, 0);
				}
			});
		}
		// The status line starts hidden, and sendLogin and finishLogin hide it again.
		statusView.setVisibility(View.INVISIBLE);
		
		// From Honeycomb on, the error colour comes from the tmbyellow resource; older releases
		// use opaque black, Color.argb(255, 0, 0, 0).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		
			if("NIP".equals("ASK")){
				
				errorColor = getResources().getColor(R.color.nipdaily_accent);
				
			}else{
				errorColor = getResources().getColor(R.color.tmbyellow);
				
			}
		}else{
			errorColor = Color.argb(255, 0, 0, 0);
		}
		
		PackageManager packageManager = this.getPackageManager();
		// The two global flags mirror hardware features: isEnabled is true only with camera
		// autofocus, and isSyncEnabled is true only with a camera.
		if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)){
			GlobalVariables.isEnabled = false;
		}else{
			GlobalVariables.isEnabled = true;
		};
		
		if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			GlobalVariables.isSyncEnabled = false;
		} else {
			GlobalVariables.isSyncEnabled = true;
		}
		
		loginButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	AskbookandroidActivity.this.attemptLogin();
		    }
		    
		});
		
		registerButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	AskbookandroidActivity.this.openRegistration();	    
		    }
		    
		});
		
		guestButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	AskbookandroidActivity.this.loginAsGuest();	    
		    }
		    
		});
		
		// The text typed in the dialog is sent as the username for a reset request; Cancel only
		// closes the dialog.
		resetPasswordButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				// ask for the username and request a new password for it
				AlertDialog.Builder alert = new AlertDialog.Builder(AskbookandroidActivity.this);
				alert.setTitle("E-Book Reader");
				
				final EditText input = new EditText(AskbookandroidActivity.this);
				alert.setView(input);
				
				alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						requestNewPassword(input.getText().toString());
					}
				});
				alert.setNegativeButton("Cancel", null);
				alert.show();
			}
		});
		
		// The keyboard shows a Go key for the password field, and its action goes to an
		// EditorActionHandler that holds this activity.
		passwordField.setImeOptions(EditorInfo.IME_ACTION_GO);
		passwordField.setOnEditorActionListener(new EditorActionHandler(this));
		
		//auto-login or check for recently logged in user
		String lastLoggedInEncToken = null;
		
		// Auto-login: rows are scanned in query order, and the first one with a non-empty
		// enc_token is taken as the last user, with its columns copied into the profile.
		SQLiteDatabase dbr = GlobalVariables.databaseHelper.getReadableDatabase();
		Cursor c = dbr.rawQuery("SELECT * FROM users", null);
		
		//find a valid digest, get first found 
		if(c.moveToFirst()){
			for(int i=0; i < c.getCount(); i++){
				String encToken = c.getString(c.getColumnIndex("enc_token"));//for login token
				
				if(encToken != null && encToken.length() != 0){
					String encUserId = c.getString(c.getColumnIndex("enc_user_id"));
					
					// A token with no stored user id is cleared, the cursor is reopened and the
					// scan stops. lastLoggedInEncToken therefore stays null, and this launch shows
					// the login form even if later rows hold tokens.
					if(encUserId == null){//no stored user id, clear the token of this user
						String logged_user = c.getString(c.getColumnIndex("user_name"));
						
						dbr.close();
						c.close();
	
				    	SQLiteDatabase dbw = GlobalVariables.databaseHelper.getWritableDatabase();
				    	dbw.execSQL("UPDATE users SET enc_token = \"" + "" + "\" WHERE user_name = ?;", new Object[]{logged_user});
				    	dbw.close();
						
						dbr = GlobalVariables.databaseHelper.getReadableDatabase();
						c = dbr.rawQuery("SELECT * FROM users", null);
						
						break;
					}
					
					// enc_user_id holds the Base64 text written by the getUserInfo reply handler;
					// decoding it restores the plain user id.
					String users_id_b64 = new String(Base64.decode(encUserId, Base64.DEFAULT));
					
					if(GlobalVariables.userProfile == null){
						GlobalVariables.userProfile = new BookListParams();
					}
					
					GlobalVariables.userProfile.id = users_id_b64;
					GlobalVariables.userProfile.name = c.getString(c.getColumnIndex("user_name"));
					GlobalVariables.userProfile.description = c.getString(c.getColumnIndex("firstname"));
					GlobalVariables.userProfile.category = c.getString(c.getColumnIndex("lastname"));
					GlobalVariables.userProfile.page = c.getInt(c.getColumnIndex("gender"));
					GlobalVariables.userProfile.author = c.getString(c.getColumnIndex("birthday"));
					GlobalVariables.userProfile.count = c.getInt(c.getColumnIndex("mybooks_version"));
					GlobalVariables.userProfile.url = c.getString(c.getColumnIndex("email"));
					// Stored values are normalised. useRightHand keeps 0 or 1 and turns anything
					// else, say 3, into 1. Orientation keeps 0 to 2 and maps, say, 5 or -1 to 0.
					// colorMode is kept whole if it contains normal, night or sepia, and otherwise
					// becomes normal.
					GlobalVariables.userProfile.quantity = (c.getInt(c.getColumnIndex("useRightHand")) == 0 || c.getInt(c.getColumnIndex("useRightHand")) == 1) ? c.getInt(c.getColumnIndex("useRightHand")) : 1;
					c.getInt(c.getColumnIndex("orientLock"));
					int originalOrientation = (c.getInt(c.getColumnIndex("orientation")) < 0 || c.getInt(c.getColumnIndex("orientation")) > 2) ? 0 : c.getInt(c.getColumnIndex("orientation"));
					GlobalVariables.userProfile.start = originalOrientation;
					String originalColorMode = (c.getString(c.getColumnIndex("colorMode")).contains("normal") || c.getString(c.getColumnIndex("colorMode")).contains("night") || c.getString(c.getColumnIndex("colorMode")).contains("sepia")) ? c.getString(c.getColumnIndex("colorMode")) : "normal";
					GlobalVariables.userProfile.mode = originalColorMode;
					// rate_app_shown becomes 1 only for a stored 1; any other number gives 0.
					int showRateAppF = (c.getInt(c.getColumnIndex("rate_app_shown")) == 1) ? 1 : 0;
					GlobalVariables.userProfile.total = showRateAppF;
					
					GlobalVariables.userProfile.selected = c.getInt(c.getColumnIndex("bundleType"));
					GlobalVariables.noOpC();
					GlobalVariables.noOpC();
					
					int show_as_list = c.getInt(c.getColumnIndex("show_as_list"));
					GlobalVariables.noOpC();
					GlobalVariables.noOpC();
					
					// show_as_list 1 gives true and 0 gives false; any other stored number, such
					// as 2, also ends as true.
					if (show_as_list == 1) {
						GlobalVariables.userProfile.enabled = true;
					} else if (show_as_list == 0) {
						GlobalVariables.userProfile.enabled = false;
					} else if ("NIP".equals("ASK")) {
						GlobalVariables.userProfile.enabled = false;
					} else {
						GlobalVariables.userProfile.enabled = true;
					}

					// The device_token column feeds the profile note, which finishLogin and
					// setPushDeviceToken compare with the current push registration id.
					GlobalVariables.userProfile.setNote(c.getString(c.getColumnIndex("device_token")));

					lastLoggedInEncToken = encToken;
					break;
				}
				
				c.moveToNext();
			}
		}
		
		// Closing here also covers the cursor that is reopened after a token is cleared.
		dbr.close();
		c.close();
				
		//to login if prev user found
		if(lastLoggedInEncToken != null && lastLoggedInEncToken.length() > 0){
			// The stored token is only decrypted on the device; there is no server round trip
			// before finishLogin.
			GlobalVariables.deviceUuid = GlobalVariables.generateDeviceUuid(this);
			final String decryptToken = BookCipher.decrypt(lastLoggedInEncToken);
			// A token that fails to decrypt is cleared for that user name so the next launch's
			// scan skips the row, and the login form stays on screen.
			if(decryptToken == null){
				
				//clear token in database
		    	SQLiteDatabase dbw = GlobalVariables.databaseHelper.getWritableDatabase();
		    	dbw.execSQL("UPDATE users SET enc_token = \"" + "" + "\" WHERE user_name = ?;", new Object[]{GlobalVariables.userProfile.name});
		    	dbw.close();
				
			}else{
				// label holds the plain token that authorises later requests, such as
				// setPushDeviceToken.
				GlobalVariables.userProfile.label = decryptToken;
				progressDialog = ProgressDialog.show(this, "E-Book Reader", "Logging in...Please wait.", true, false);
				// finishLogin normally finishes this activity, so the dialog is dismissed right
				// after the call rather than by a reply handler.
				finishLogin();
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				
			}
		
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
	
	/**
	 * Closes the globally shared database helper when this screen is destroyed, which also happens
	 * after a successful login because finishLogin calls finish.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(GlobalVariables.databaseHelper != null){
			GlobalVariables.databaseHelper.close();
		}
	}
	
	// register for push messages and open the main screen for the logged-in user
	private void finishLogin(){
		
		// A null profile means no user data is available, so an alert is shown instead of leaving
		// the screen.
		if(GlobalVariables.userProfile != null){
			
	        GlobalVariables.noOpB();
	        // The GcmHelper device and manifest checks run before the registration id is read.
	        // When no id is stored, registration starts afresh with reset backoff, and no token is
	        // sent to the server from here.
	        GcmHelper.checkDevice(this);
	        GlobalVariables.noOpB();
	        GcmHelper.checkManifest(this);
	        GlobalVariables.noOpB();
	        GlobalVariables.noOpB();
	        
	        String regId = GcmHelper.getRegistrationId(this);
	        GlobalVariables.noOpB();
	        if (regId == null || regId.equals("")){
		        GlobalVariables.noOpB();
	        	String[] senderIds = {"YOUR_GCM_SENDER_ID"};
	            GcmHelper.resetBackoff(this);
				GcmHelper.register(this, senderIds);
	        }
	        else {
	        	GlobalVariables.noOpB();
	        	SharedPreferences prefs = GcmHelper.getPreferences(this);
	        	boolean flag = prefs
	        			.getBoolean("onServer", false);
	        	Log.v("GCMRegistrar", "Is registered on server: " + flag);
	        	if (flag) {
	        		// checks if the information is not stale
	        		long expirationTime = prefs.getLong("onServerExpirationTime", -1);
	        		if (System.currentTimeMillis() > expirationTime) {
	        			Log.v("GCMRegistrar", "flag expired on: " + new Timestamp(expirationTime));
	        			flag = false;
	                }
	        	}
	        	// The id is sent only when the server flag is off or stale and the id differs from
	        	// the note saved for this user.
	        	if (!flag && !regId.equals(GlobalVariables.userProfile.note)) {
					setPushDeviceToken(regId);
	        	}
	        }

			//check guest start
			if(GlobalVariables.userProfile.name.startsWith("mebuser-")){
				GlobalVariables.isTempUser = true;
				
			}else{
				GlobalVariables.isTempUser = false;
			}
			
			// A caller that set fromStore gets control back through finish. Otherwise the main tab
			// screen opens, with any notification_message extra forwarded, and this screen
			// finishes too.
			if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromStore")){
				finish();
			}else{
				Intent switchActivity = new Intent(AskbookandroidActivity.this, MainTabViewActivity.class);
				switchActivity.putExtra("notification_message", getIntent().getStringExtra("notification_message"));
				startActivityForResult(switchActivity, 0);
				
				//refresh the textview
				statusView.setVisibility(View.INVISIBLE);
				statusView.setText("");
				
				finish();
			}

		}else{
			final String title = "Login Failed!";
			final String message = "Cannot get user info";
			showAlert(title,message);
		}
		
	}
	
	/**
	 * Both the offline case and the unreachable-server case tint the fields with errorColor and
	 * clear the password. The username is cleared only when it is a generated guest name, so a
	 * typed name is kept for correction.
	 */
	public final void attemptLogin(){
		
		if(!isNetworkAvailable()){ // dont' connect if the internet is unavailable
			
			if("NIP".equals("ASK")){
				showToast("Internet connection appears to be offline \n" + "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
			}else{
				showToast("No internet connection. Cannot login");
			}
			
			usernameField.setTextColor(errorColor);
			passwordField.setTextColor(errorColor);
			if(usernameField.getText().toString().startsWith("mebuser-")){
				usernameField.setText("");
			}
			passwordField.setText("");
		}else{
			// checkServerValid is followed by a read of GlobalVariables.isLoading; false takes the
			// cannot-connect path, and true sends the login.
			checkServerValid();//connect main server
			if(!GlobalVariables.isLoading){
				showToast("Unable to connect to server. Cannot login");
				usernameField.setTextColor(errorColor);
				passwordField.setTextColor(errorColor);
				if(usernameField.getText().toString().startsWith("mebuser-")){
					usernameField.setText("");
				}
				passwordField.setText("");
			}else{
				progressDialog = ProgressDialog.show(this, "E-Book Reader", "Logging in...Please wait.", true, false);
				
				// This path also serves the guest flow: after the createUser reply, the name and
				// password generated by loginAsGuest are still in these fields.
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				
				sendLogin(username, password);
			}
		}
	}
	
	/**
	 * Builds the login payload. device_id is the MD5 hex of the device UUID rather than the UUID
	 * itself, device_name is the hardware model, and the password is sent as typed.
	 */
	private void sendLogin(String username, String password){

		statusView.setVisibility(View.INVISIBLE);
		
		//get a value to send for device_id
		GlobalVariables.deviceUuid = GlobalVariables.generateDeviceUuid(this);
		MD5 md5encDeviceUuidGen = new MD5();
		try {
			md5encDeviceUuidGen.Update(GlobalVariables.deviceUuid.toString(), null);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String encDeviceUuid = md5encDeviceUuidGen.asHex();
		
		String deviceName = Build.MODEL; 
		
		JSONObject secureJSON = new JSONObject();
		try {
			secureJSON.put("device_id", encDeviceUuid);
			secureJSON.put("device_name", deviceName);
			secureJSON.put("username", username);
			secureJSON.put("password", password);
			secureJSON.put("app_id", "TMB");
			secureJSON.put("app_ver", "" + appVersion);
			secureJSON.put("app_platform", "AND");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String opLoginF = "userLoginStart";
		
		if("NIP".equals("ASK") && !username.startsWith("mebuser-")){
			opLoginF = "userRemoteLoginStart";
		}
		// The first argument, userLoginStart, is the name onHookPair dispatches on; the third is
		// the server operation chosen above.
		new ApiRequestTask("userLoginStart", "Users", opLoginF, secureJSON, this, false).execute("https://api.bookstore.example/private/api/released/index.php");
	}
	
	/**
	 * The request is skipped for a null or empty id, or for one equal to the note already stored
	 * for this user, so an unchanged registration is not sent again.
	 */
	public final void setPushDeviceToken(final String deviceToken) {
	    GlobalVariables.noOpC();
	    
	    if (deviceToken == null || "".equals(deviceToken) || deviceToken.equals(GlobalVariables.userProfile.note)) {
	    	GlobalVariables.noOpE();
	    	return;
	    }
	    
		// The device id travels inside the operation name after a slash, for example
		// userSetPushDeviceToken/abc, so the reply handler can recover which id to save.
		JSONObject secureJSON = new JSONObject();
		try {
			// The plain session token from userProfile.label authorises this request, so it must
			// run only after a login has set label.
			secureJSON.put("token", GlobalVariables.userProfile.label);
			
			secureJSON.put("push_device_token" , deviceToken);
			
			secureJSON.put("app_id", "TMB");
			secureJSON.put("app_ver", "" + appVersion);
			secureJSON.put("app_platform", "AND");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//setting push_device_token only with authorize
		new ApiRequestTask("userSetPushDeviceToken/" + deviceToken, "Users",
				"userSetPushDeviceToken", secureJSON, this, false).execute("https://api.bookstore.example/private/api/released/index.php");
	}
	
	/**
	 * The typed text goes under the username key. The reply is handled in the requestNewPassword
	 * branch of onHookPair, which dismisses this dialog in every outcome.
	 */
	public final void requestNewPassword(String user_email){
		progressDialog = ProgressDialog.show(this, "E-Book Reader", "Requesting a new password...");
		
		JSONObject secureJSON = new JSONObject();
		try {
			secureJSON.put("username", user_email);
			
			// The payload is logged at info level, indented two spaces per level.
			Log.i("AskbookandroidActivity", secureJSON.toString(2));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ApiRequestTask("requestNewPassword", "Users", "requestNewPassword", secureJSON, this, false).execute("https://api.bookstore.example/private/api/released/index.php");
		
	}
	
	/**
	 * Each request's reply arrives here with its operation name and raw body, and every branch
	 * first relies on the status block parsed at the top.
	 */
	@Override
    public final void onHookPair(String opName, String jsonReturnStr) {
	    String message = null;
	    Boolean success = false;
	    JSONObject jsonObjRecv = null;
	    JSONObject jsonObjStatus = null;
	    
	    // A missing profile is reloaded before any branch writes to it.
	    if (GlobalVariables.userProfile == null){
	    	GlobalVariables.loadUserProfile(this);
	    }
		
		//parse the status of the reply
		if(jsonReturnStr != null && jsonReturnStr != ""){
			try {
			    jsonObjRecv = new JSONObject(jsonReturnStr);	
			    
			    jsonObjStatus = jsonObjRecv.getJSONObject("status");
			    
			    message = jsonObjStatus.getString("message");
			    success = (Boolean)jsonObjStatus.get("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Dispatch is on the operation names given to ApiRequestTask; a name that matches no
		// branch does nothing.
		if (opName == "userLoginStart") {
    		// On success the progress dialog stays open; it is dismissed only once the getUserInfo
    		// reply arrives.
    		if(success){
    			statusView.setText("Login Successful!");
    			statusView.setTextColor(0xFF4DBD33);
    			
    			String loginToken = null;
    			try {
					JSONObject dataObj = jsonObjRecv.getJSONObject("data");
					loginToken = dataObj.getString("token");
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			
    			// The user name is lower-cased before storage, and the getUserInfo branch
    			// lower-cases the server's name too, so the same row can be matched when the
    			// server returns the name in a different case.
    			String usernameStr = usernameField.getText().toString().toLowerCase();
    			  
    			GlobalVariables.userProfile.name = usernameStr;
    			GlobalVariables.userProfile.label = loginToken;
    			
    			// Only the encrypted token is written to the database. The plain one lives only in
    			// userProfile.label.
    			String tokenEnc = BookCipher.encrypt(loginToken);
				
				// Update or insert by user name: an existing row gets the new encrypted token, and
				// otherwise a row is inserted with only the name and the token set.
				SQLiteDatabase dbr = GlobalVariables.databaseHelper.getReadableDatabase();
				Cursor c = dbr.rawQuery("SELECT * FROM users WHERE user_name = ?", new String[]{usernameStr});
				if(c.moveToFirst()){
					dbr.close();
					c.close();
								
					SQLiteDatabase dbw = GlobalVariables.databaseHelper.getWritableDatabase();
					dbw.execSQL("UPDATE users SET enc_token = ? WHERE user_name = ?;", new Object[]{tokenEnc, usernameStr});
					dbw.close();				
					
				}else{
					
					dbr.close();
					c.close();
					
					SQLiteDatabase dbw = GlobalVariables.databaseHelper.getWritableDatabase();
					dbw.execSQL("INSERT INTO users (user_name,enc_token) VALUES (?,?)", new Object[]{usernameStr, tokenEnc});
					dbw.close();
					
				}
				
				//get extra info
				JSONObject secureJSON4Info = new JSONObject();
				try {
					secureJSON4Info.put("token", loginToken);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The plain token authorises the follow-up getUserInfo request, whose reply
				// completes the login.
				new ApiRequestTask("getUserInfo", "Users", "getUserInfo", secureJSON4Info, this, false).execute("https://api.bookstore.example/private/api/released/index.php");
				
				// The fields are cleared now, so a later failure in getUserInfo shows an empty
				// form.
				usernameField.setText("");
				passwordField.setText("");
	
			}else{
				
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				if(jsonReturnStr != null && jsonReturnStr != ""){
					
					if("NIP".equals("ASK")){
						String NIPmessage = message;
						String usForMsg = "USERUserLoginIncorrectUsernameOrPassword";
						String usForMsg01 = "USERUserLoginIncorrectUsername";
						String usForMsg02 = "USERUserLoginIncorrectUsernameOrPasswordPublisher";
						String upForMsg = "USERUserLoginStartDataPasswordError";
						String upForMsg01 = "USERUserLoginStartDataError";
						String upForMsg02 = "USERUserLoginStartInvalid";
						String upForMsg03 = "USERUserLoginStartErrorDeviceLimit";
						
						String nipMsgUP = "Username or password is invalid." + "   \n" + "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง";
						String nipMsgUP1 = "Maximum concurrent login exceeded. Please logoff from another device and try again." + " \n" + "พบการเข้าใช้งานเกินโควต้าที่กำหนดไว้ในเวลาเดียวกัน กรุณาออกจากระบบในเครื่องอื่นก่อนเข้าใช้งานที่เครื่องนี้";
						String INTERNET = "USERUserLoginIncorrectNotConnectServer";
						String nipMsgInternet = "Cannot connect to server, please try again later." + "   \n" + "ไม่สามารถเชื่อมต่อไปยังเซิฟเวอร์ กรุณาลองใหม่ภายหลัง";
						
						if(NIPmessage.contains(usForMsg) || NIPmessage.contains(usForMsg01) ||NIPmessage.contains(usForMsg02)){
							showAlert("Login Failed!",nipMsgUP);
						}else if(NIPmessage.contains(upForMsg) || NIPmessage.contains(upForMsg01) || NIPmessage.startsWith(upForMsg02)){
							showAlert("Login Failed!",nipMsgUP);
						}else if(NIPmessage.contains(INTERNET)){
							showAlert("Login Failed!",nipMsgInternet);
						}else if(NIPmessage.contains(upForMsg03)){
							showAlert("Login Failed!",nipMsgUP1);
						}else {
							showAlert("Login Failed!","Unknown error, please try again later");
						}
						
					}else{
						String usForMsg = "USERUserLoginIncorrectUsernameOrPassword";
						String upForMsg = "USERUserLoginStartDataPasswordError";
						String upForMsg01 = "USERUserLoginStartErrorDeviceLimit";
						
						// Matching uses substrings, in order. A message containing
						// USERUserLoginStartDataPasswordError becomes incorrect password, and one
						// containing none of the codes, such as a plain sentence, is shown as
						// sent. A null message, an empty one or the text null becomes the
						// unknown-error text.
						if(message == null){
							message = "unknown error, please try again later";
						}else if(message.contains(usForMsg)){
							message = "incorrect username or password";
						}else if(message.contains(upForMsg)){
							message = "incorrect password";
						}else if(message.contains(upForMsg01)){
							message = "Concurrent Login limit Exceed, Please logout from other device before login with this device";
						}else if(message.equals("") || message.equals("null")){
							message = "unknown error, please try again later";
						}
						
						showAlert("Login Failed!", "Fail to login : " + message);
					}
					
				}else{
					// A null or empty reply body is treated as no contact with the server.
					showAlert("Login Failed!", "Fail to login : " + "cannot connect server");
				}
				
				usernameField.setTextColor(errorColor);
				passwordField.setTextColor(errorColor);
				if(usernameField.getText().toString().startsWith("mebuser-")){
					usernameField.setText("");
				}
				passwordField.setText("");
			
			}
	    	
	    }else if(opName == "getUserInfo"){
	    	
	    	if(GlobalVariables.userProfile == null){
	    		GlobalVariables.loadUserProfile(this);
	    	}
	    	
	    	if(success){
	    		// These defaults stand in only when a lookup yields null. A key missing from data
	    		// makes getString throw, so the catch below fails the whole login.
	    		String userIdStr = "0";
	    		String username = "unknown";
	    		String firstname = "firstname";
	    		String lastname = "lastname";
	    		int genderInt = 1;
	    		String birthdayStr = "1970-01-01";
	    		String email = "email";
	    		
	    		try {
    			    
	    			JSONObject dataObj = jsonObjRecv.getJSONObject("data");
				    userIdStr = dataObj.getString("user_id");
				    if(userIdStr == null){
				    	userIdStr = "0";
				    }
				    dataObj.getString("user_type");
				    
				    String userNameGetApi = dataObj.getString("username");
				    if(userNameGetApi != null){
				    	username = userNameGetApi;
				    }
				    
				    String fname = dataObj.getString("user_firstname");
				    if(fname != null){
				    	firstname = fname;
				    }
				    String lname = dataObj.getString("user_lastname");
				    if(lname != null){
				    	lastname = lname;
				    }
				    String genderStr = dataObj.getString("user_gender");
				    // The server may send the text "null" for gender, and that keeps the default
				    // 1, as does a non-number.
				    if(genderStr != null && !"null".equals(genderStr)){
				    	try {
				    		genderInt = Integer.parseInt(genderStr);
				    	} catch (NumberFormatException e) {
				    	}
				    }
				    String bdayStr = dataObj.getString("user_birthday");
				    if(bdayStr != null){
				    	birthdayStr = bdayStr;
				    }
				  
				    String emailconf = dataObj.getString("email");
				    if(emailconf != null){
				    	email = emailconf;
				    }
				    
				    if("NIP".equals("ASK")){
					    String usernameStr = dataObj.getString("display_name");
					    if(usernameStr != null){
					    	firstname = usernameStr;
					    }else{
					    	firstname = username;
					    }    
				    }
					
					// The user id is stored Base64-encoded, the form that onCreate decodes on the
					// next launch.
					String enc_userId_b64 = Base64.encodeToString(userIdStr.getBytes(), Base64.DEFAULT);
    			
		    	SQLiteDatabase dbw = GlobalVariables.databaseHelper.getWritableDatabase();
		    	ContentValues cv = new ContentValues();
		    	cv.put("enc_user_id", enc_userId_b64);
		    	cv.put("firstname", firstname);
		    	cv.put("lastname", lastname);
		    	cv.put("gender", genderInt);
		    	cv.put("email", email);
		    	cv.put("birthday", birthdayStr);
		    	
		    	// The row is matched by the server's user name, lower-cased. If no row matches,
		    	// nothing is updated, but the profile below is still filled.
		    	dbw.update("users", cv, "user_name=?", new String[]{username.toLowerCase()});
		    	dbw.close();
		    	
		    	SQLiteDatabase dbr = GlobalVariables.databaseHelper.getReadableDatabase();
		    	// Like onCreate, the scan takes the first row with a stored token and copies its
		    	// useRightHand and colorMode values into the profile as stored.
		    	Cursor c = dbr.rawQuery("SELECT * FROM users", null);
		    	if(c.moveToFirst()){
		    	
		    		//find a valid digest, get first found 
		    		for(int i=0; i < c.getCount(); i++){
		    			String encToken = c.getString(c.getColumnIndex("enc_token"));//for login token
		    			if(encToken != null && encToken.length() != 0){
		    				int useRightHand = c.getInt(c.getColumnIndex("useRightHand"));
		    				c.getInt(c.getColumnIndex("orientLock"));
		    				String colorMode = c.getString(c.getColumnIndex("colorMode"));
		    				
		    				GlobalVariables.userProfile.quantity = useRightHand;
		    				GlobalVariables.userProfile.mode = colorMode;
		    				
				    		break;
		    				
		    			}
		    			
		    			c.moveToNext();
		    		}
		    	}
		    	
		    	c.close();
		    	dbr.close();
				
				GlobalVariables.userProfile.id = userIdStr;
				GlobalVariables.userProfile.name = username.toLowerCase();
				GlobalVariables.userProfile.description = firstname;
				GlobalVariables.userProfile.category = lastname;
				GlobalVariables.userProfile.page = genderInt;
				GlobalVariables.userProfile.author = birthdayStr;
	    			GlobalVariables.userProfile.url = email;

	    			// The login's dialog is dismissed before finishLogin leaves this screen.
	    			if(progressDialog != null){
						progressDialog.dismiss();
					}
					finishLogin();
	    			
				} catch (JSONException e) {
					e.printStackTrace();
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					showAlert("Login Failed!", "Cannot get user info");
				}
	    		
	    	}else{

	    		if(progressDialog != null){
					progressDialog.dismiss();
				}
	    		// A reply that could not be parsed at all is shown as a connection error;
	    		// otherwise the server's message is shown.
	    		if(jsonObjRecv == null){
	    			showAlert("Connection Error!", "There is a connection error. Cannot connect server");
	    		}else{
	    			showAlert("Login Failed!", "Fail to login : " + message);
	    		}
	    		usernameField.setTextColor(errorColor);
				passwordField.setTextColor(errorColor);

				if(usernameField.getText().toString().startsWith("mebuser-")){
					usernameField.setText("");
				}
				passwordField.setText("");
	    	}
			
	    }else if(opName == "requestNewPassword"){
    	
	    	if(jsonReturnStr != null && jsonReturnStr != ""){	
	    		if(success){
	    			showToast("Your request for new password has been sent. Please check your e-mail.");
	    			
	    		}else{
	    			
	    			showToast("Error: " + message);
	    		
	    		}
	    	
	    	}else{
	    		showAlert("Connection Error!", "There is a connection error. Cannot connect server");
	    	}
	    	
	    	// The dialog is dismissed after the toast or alert in every case.
	    	if(progressDialog != null){
				progressDialog.dismiss();
			}
	    
		}else if(opName == "createUser"){
	    	// The createUser reply is not checked for success. The guest credentials that
	    	// loginAsGuest put into the fields are then logged in through attemptLogin, which
	    	// repeats the network and server checks.
	    	if(progressDialog != null){
	    		progressDialog.dismiss();
	    	}
	    	attemptLogin(); // login in guest
	    	return;
		   
	    } else if(opName.startsWith("userSetPushDeviceToken/")) {
	    	// The device id is recovered from the operation name. On failure an empty value is
	    	// saved, so the stored note no longer equals the registration id.
	    	String deviceToken = opName.replace("userSetPushDeviceToken/", "");
	    	String userNameStr = GlobalVariables.userProfile.name;
			String udateValue = success ? deviceToken : "";
	    	
	    	SQLiteDatabase dbr = GlobalVariables.databaseHelper.getReadableDatabase();
			Cursor c = dbr.rawQuery("SELECT * FROM users WHERE user_name = ?", new String[]{userNameStr});
			// Nothing is saved when no row exists for the current user name.
			if(c.moveToFirst()){
				c.close();
				dbr.close();
				
				SQLiteDatabase dbw = GlobalVariables.databaseHelper.getWritableDatabase();
				dbw.execSQL("UPDATE users SET device_token = ? WHERE user_name = ?;", new Object[]{udateValue, userNameStr});
				dbw.close();
				
				GlobalVariables.userProfile.setNote(udateValue);
				if (success) {
					// also set registered on server flag
					GcmHelper.setRegisteredOnServer(this, true);
				}
				GlobalVariables.noOpC();
			}
	    }
	}
	
	/**
	 * Unlike attemptLogin, a failure here only shows a toast and leaves the fields untouched.
	 */
	public final void loginAsGuest(){
		
		if(!isNetworkAvailable()){ // dont' connect if the internet is unavailable
			
			if("NIP".equals("ASK")){
				showToast("Internet connection appears to be offline \n" + "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
			}else{
				showToast("No internet connection. Cannot login");
			}
		}else{
			
			checkServerValid();//connect main server
			if(!GlobalVariables.isLoading){
				
				showToast("Unable to connect to server. Cannot login");
				
			}else{
				progressDialog = ProgressDialog.show(this, "E-Book Reader", "Logging in...Please wait.", true, false);
				
				// get device id for generate guest account
				GlobalVariables.deviceUuid = GlobalVariables.generateDeviceUuid(this);
				MD5 md5encDeviceUuidGen = new MD5();
				try {
					md5encDeviceUuidGen.Update(GlobalVariables.deviceUuid.toString(), null);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String encDeviceUuid = md5encDeviceUuidGen.asHex();
				
				// Worked derivation: mebuser- is 8 characters and the MD5 hex is 32, so
				// substring(0,32) keeps the prefix plus the first 24 hex digits. The password is
				// the MD5 hex of pwd + that name + android, which is 32 characters, so its
				// substring(0,32) keeps all of it.
				String username = "mebuser-" + encDeviceUuid;
	    		String subGenUsername = username.substring(0,32);
	    		String password = "pwd" + subGenUsername + "android";
	    		
	    		MD5 md5encSubGenPwd = new MD5();
	    		try {
	    			md5encSubGenPwd.Update(password, null);
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
	    		String encSubGenpwd =  md5encSubGenPwd.asHex().substring(0, 32);
	    					
				JSONObject secJSON = new JSONObject();
				try {
				    
					secJSON.put("username", subGenUsername);
					secJSON.put("password", encSubGenpwd);
						    
				} catch (JSONException e) {
					e.printStackTrace();
				}
						
				// Only the account-creation request is sent here; the login follows from the
				// createUser reply in onHookPair.
				new ApiRequestTask("createUser", "Users", "createUser", secJSON, this, false).execute("https://api.bookstore.example/private/api/released/index.php");
				
				usernameField.setText(subGenUsername);
				passwordField.setText(encSubGenpwd);
				// Fully transparent text hides the generated name and password while they wait in
				// the fields for that login.
				usernameField.setTextColor(Color.argb(0, 255, 255, 255));
				passwordField.setTextColor(Color.argb(0, 255, 255, 255));
			}
		}
		
	}
	
	public final void openRegistration(){
		Intent switchActivity = new Intent(AskbookandroidActivity.this, CreateUserActivity.class);
		
		if("ASK".equals("CUB")){
			
			switchActivity = new Intent(AskbookandroidActivity.this, WebViewClientActivity.class);
			switchActivity.putExtra("url", "https://secure.partner-one.example/e-book/Register_app_ebook.php");
			
		} else if ("ASK".equals("NIP")) {
			
			switchActivity = new Intent(AskbookandroidActivity.this, WebViewClientActivity.class);
			switchActivity.putExtra("url", "https://www.partner-two.example/member-registration");
			
		}
		// Because of request code 0, a RESULT_OK return carrying username and password extras logs
		// the user in at once through onActivityResult.
		startActivityForResult(switchActivity, 0);
	}

	@Override
	public void run() {
		
	}
	
}
