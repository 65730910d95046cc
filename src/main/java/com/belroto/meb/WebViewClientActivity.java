/*
 * A WebView screen that chooses a page to load, and the form data to POST to it, from its hosting
 * tab or from intent extras, then reacts to the pages the user moves through. The two URL handlers
 * close the screen on success or failure markers in a URL, or read login credentials out of a
 * redirect URL. When the screen is opened from the store with the fromStore extra, captured
 * credentials start a chain of API requests: logout of the current session, then login with the
 * new credentials, then a user info fetch. onHookPair handles each response by branching on the
 * same action names the requests were created with. Along the way the local users table and the
 * shared GlobalVariables.userProfile are updated, and progressDialog is shown while requests run.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.twmacinta.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BookCipher;
import unnamed.BookItem;
import unnamed.GcmHelper;
import unnamed.PageTitleChromeClient;
import unnamed.PageWebViewClient2;
import unnamed.ProgressChromeClient;
import unnamed.ResultWebViewClient;
import unnamed.ThaiTitleChromeClient;

public class WebViewClientActivity extends ASKActivity {

	/**
	 * Set in onCreate from getParent(); stays null when the activity is not embedded in a tab,
	 * which selects the intent-driven branches of onCreate.
	 */
	private TabActivity tabActivity;	
	/**
	 * Checkout address taken from the paysbuyURL intent extra in onCreate.
	 */
	private  String paysbuyUrl;
	/**
	 * Credentials captured by handleNaiinUrl when opened from the store; after a successful
	 * logout, onHookPair logs in again with them, and while they are null a successful logout only
	 * clears the stored session.
	 */
	public String username = null;
	public String password = null;	
	/**
	 * Shown while logout or login requests run and dismissed at the start of onHookPair, so one
	 * dialog covers a whole request step.
	 */
	private ProgressDialog progressDialog;	
	/**
	 * Static, so it holds the WebView of the most recently created instance rather than one per
	 * activity.
	 */
	public static WebView webView;

	/**
	 * @return the tabActivity
	 */
	public static TabActivity getTabActivity(WebViewClientActivity activity) {
		return activity.tabActivity;
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer instance's WebView in place when an older instance is
		// destroyed after it.
		if (webView != null && webView == findViewById(R.id.webView)) webView = null;
		super.onDestroy();
	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding; UTF-8 is always
	 * supported in Java, so the fallback that returns the raw value is not expected to run.
	 */
	private static String formEncode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public final void onHookPair(String intentAction, String json) {
		// These defaults stand when the response is empty or fails to parse; in that case success
		// stays false and every branch below takes its failure path.
		JSONObject jsonObjRecv = null;
		String logStr;
		String message = "";
		Boolean found = false;
		Boolean success = false;
		String userIdStr = "0";
		String username = "";
		String fstname = "";
		String lastname = "";
		int gender = 1;
		String genderStr = "";
		String birthday = "";
		String email = "";
		int rowAffected = 0;
		
		if (progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();

		// The response must hold a "status" object with "message" and a boolean "success"; a
		// missing key throws JSONException, which is caught and leaves success false.
		if (json != null && json != "") {
			try {
				jsonObjRecv = new JSONObject(json);

				logStr = "jsonObjRecv = " + jsonObjRecv.toString();

				JSONObject status = jsonObjRecv.getJSONObject("status");
				
				if(status == null){
					showToast("No internet connection. Cannot connect to server.");
				}

				message = status.getString("message");
				success = (Boolean) status.get("success");
				
				logStr = "success = " + success;
				logStr = "message = " + message;

				
				logStr = "Default case of result" + jsonObjRecv.toString();

			} catch (JSONException e) {
				e.printStackTrace();
				found = true;
			}
		}
		
		// On a successful logout with captured credentials, the stored tokens are cleared and a
		// login request starts; without captured credentials, only the stored tokens are cleared.
		if (intentAction.equals("userLogout")) {
			if (success) {
				if ((this.username != null) && (password != null)) {
					// log in again with the credentials taken from the page
					SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
					// Blanks enc_token and device_token on the current user's row so the old
					// session is gone before the new login stores its own token.
					db.execSQL("UPDATE users SET enc_token = ? , device_token = ? WHERE user_name = ?;",
							new Object[] { "", "", GlobalVariables.userProfile.name });
					db.close();
					GlobalVariables.userProfile.setNote("");
					GcmHelper.setEnabled(this, false);
					
					GlobalVariables.noOpC();
					
					// This dialog stays up until the userLoginStart response reaches onHookPair,
					// which dismisses it first thing.
					progressDialog = ProgressDialog.show(this,
							"Example App", "Logging in...Please wait.", true,
							false);

					final String checkUsername = this.username;
					final String checkPassword = password;
					
					logStr = "WebViewClientActivity ---- doUserLogin("
							+ checkUsername + "," + checkPassword + ")";
					GlobalVariables.noOpB();

					JSONObject postObj = null;
					
					// The device id is regenerated and sent as a hex MD5 digest rather than in
					// plain form.
					GlobalVariables.deviceUuid  = GlobalVariables.generateDeviceUuid(this);				
					
					MD5 md5 = new MD5();				
					try {
						md5.Update(GlobalVariables.deviceUuid.toString(), null);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();					
					}
					
					String encDeviceUuid = md5.asHex();
					logStr = "encDeviceUuid = " + encDeviceUuid;
					
					String deviceName = Build.MODEL;
					logStr = "deviceName = " + deviceName;
										
					// Stays empty when the package lookup fails, so app_ver is then sent as an
					// empty string.
					String appVersion = "";
					try {
						PackageManager manager = this.getPackageManager();
						PackageInfo info = manager.getPackageInfo(
								this.getPackageName(), 0);
						appVersion = info.versionName;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}

					JSONObject object = new JSONObject();

					try {
						object.put("device_id", encDeviceUuid);
						object.put("device_name", deviceName);
						object.put("username", checkUsername);
						object.put("password", checkPassword);
						object.put("app_id", "YOUR_APP_ID");
						object.put("app_ver", "" + appVersion);
						object.put("app_platform", "AND");

						// the password is left out of the log
						JSONObject loggedObject = new JSONObject(object.toString());
						loggedObject.remove("password");
						Log.i("WebViewClientActivity", loggedObject.toString(2));						

					} catch (JSONException e) {
						e.printStackTrace();
					}

					postObj = object;

					// The action name userLoginStart comes back as intentAction in onHookPair,
					// which then stores the token and asks for the user info.
					ApiRequestTask apiRequestTask = new ApiRequestTask(
							"userLoginStart", "Users", "userLoginStart",
							postObj, WebViewClientActivity.this, false);
					apiRequestTask
							.execute(new String[] { "https://www.shop.example/private/app/api/released/index.php" });
				} else {
					
					// No credentials were captured, so only the local session is cleared and no
					// new login starts.
					GlobalVariables.noOpC();
					
					SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
					db.execSQL("UPDATE users SET enc_token = ? , device_token = ? WHERE user_name = ?;",
							new Object[] { "", "", GlobalVariables.userProfile.name });
					db.close();
					GlobalVariables.userProfile.setNote("");
					GcmHelper.setEnabled(this, false);
					
					GlobalVariables.noOpC();
				}

			} else {
				// showAlert finishes the activity when OK is pressed, so a failed logout closes
				// this screen.
				showAlert("Logout Fail!", message);
			}
			
		} else if (intentAction.equals("userLoginStart")) {
			// Needs the username captured earlier; the token from data.token stays null when that
			// key is missing.
			if (success && this.username != null) {
				String token = null;
				try {
					JSONObject data = jsonObjRecv.getJSONObject("data");				
					token = data.getString("token");
					logStr = "token = " + token;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// user names are kept in lower case
				String checkUsername = this.username.toLowerCase();
				logStr = "check username = " + checkUsername;
				// The token is kept as the profile label; logout and onCreate later post this
				// label as the token.
				GlobalVariables.userProfile.name = checkUsername;
				GlobalVariables.userProfile.label = token;

				String encToken = BookCipher.encrypt(token);
				logStr = "encToken = " + encToken;

				// Upsert on the users table: the row's existence is checked with a read-only
				// handle, which is closed before a writable handle stores the encrypted token.
				SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery("SELECT * FROM users WHERE user_name = ?",
						new String[] { checkUsername });

				if (cursor.moveToFirst()) {
					logStr = "rows = " + cursor.getCount();
					cursor.close();
					db.close();

					// update, user already exists
					db = GlobalVariables.databaseHelper.getWritableDatabase();
					db.execSQL("UPDATE users SET enc_token = ? WHERE user_name = ?;",
							new Object[] { encToken, checkUsername });
					db.close();

				} else {
					cursor.close();
					db.close();

					// insert, no user exist
					db = GlobalVariables.databaseHelper.getWritableDatabase();
					db.execSQL("INSERT INTO users (user_name,enc_token) VALUES (?,?)",
							new Object[] { checkUsername, encToken });
					db.close();
				}

				// getUserInfo after login(start)
				String checkToken = token;

				JSONObject object = new JSONObject();

				try {
					object.put("token", checkToken);
					logStr = object.toString(2);
					GlobalVariables.noOpC();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONObject postObj = (object == null) ? null : object;

				ApiRequestTask apiRequestTask = new ApiRequestTask("getUserInfo", "Users",
						"getUserInfo", postObj, WebViewClientActivity.this, false);
				apiRequestTask
						.execute(new String[] { "https://www.shop.example/private/app/api/released/index.php" });
				// getUserInfo after login(stop)
			} else {
				
				// Server error codes are matched by substring; for example a message containing
				// USERUserLoginIncorrectUsernameOrPassword becomes "incorrect username or
				// password", and an empty message or the text "null" becomes the generic retry
				// message.
				if (progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				if (json != null && json != "") {
					if(message.contains("USERUserLoginIncorrectUsernameOrPassword")){
						message = "incorrect username or password";
					} else if(message.contains("USERUserLoginStartDataPasswordError")){
						message = "incorrect password";
					} else{
						if(message!=null){
							if("".equals(message) || "null".equals(message)){
								message = "unknown error, please try again later";
							}
						} else {
							message = "unknown error, please try again later";
						}
					}
					showAlert("Login Failed!", "Fail to login : " + message);
				} else {
					// No response body arrived, so the failure is shown as a connection problem.
					showAlert("Login Failed!", "Fail to login : cannot connect server");
				}
			}
			
		} else if (intentAction.equals("getUserInfo")) {
			if (success) {
				try {
					JSONObject data = jsonObjRecv.getJSONObject("data");
					
					userIdStr = data.getString("user_id");
					if(userIdStr==null) userIdStr = "0";
					
					String user_type = data.getString("user_type");
					
					username = data.getString("username");
					if (username == null) username = "unknown";
					
					fstname = data.getString("user_firstname");
					if (fstname == null) fstname = "firstname";
					
					lastname = data.getString("user_lastname");
					if (lastname == null) lastname = "lastname";
					
					// A gender of "null" or one that fails to parse falls back to 1; for example
					// "2" gives 2 and "x" gives 1.
					genderStr = data.getString("user_gender");
					if (genderStr == null || "null".equals(genderStr)) gender = 1;
					else {
						logStr = "genderStr = " + genderStr;
						try {
							gender = Integer.parseInt(genderStr);
						} catch (NumberFormatException e) {
							gender = 1;
						}
					}

					birthday = data.getString("user_birthday");
					if (birthday == null) birthday = "1970-01-01";

					email = data.getString("email");					
					if (email == null) email = "email";
					
					logStr = "userIdStr = " + userIdStr;
					// The user id is stored Base64-encoded; for example "42" becomes "NDI="
					// followed by a newline, since Base64.DEFAULT adds one.
					String userId_encoded = Base64.encodeToString(userIdStr.getBytes(), Base64.DEFAULT);
					logStr = "encUserId = " + userId_encoded;

					
					SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
					ContentValues data1 = new ContentValues();
					data1.put("enc_user_id", userId_encoded);
					data1.put("firstname", fstname);
					data1.put("lastname", lastname);
					data1.put("gender", gender);
					data1.put("email", email);
					data1.put("birthday", birthday);
					// The row is matched by the lower-cased username returned by the server;
					// rowAffected is 0 when no row has that name, for example if it differs from
					// the name stored at login.
					rowAffected = db.update("users", data1, "user_name=?", new String[]{username.toLowerCase()});
					logStr = "rowAffected = " + rowAffected;
					db.close();
					
					db = GlobalVariables.databaseHelper.getReadableDatabase();
					// Walks the users table to the first row with a non-empty enc_token and copies
					// its useRightHand and colorMode values into the profile; if no row qualifies,
					// those profile fields keep their values.
					Cursor cursor = db.rawQuery("SELECT * FROM users", null);
			
					if(cursor.moveToFirst()){
						for(int i=0;i<cursor.getCount();i++){
							String key_tokenFoo = cursor.getString(cursor
							.getColumnIndex("enc_token"));
							if(key_tokenFoo!=null && key_tokenFoo.length()!=0) {
								logStr = "rows = " + cursor.getCount();

								String temp1 = cursor.getString(cursor
										.getColumnIndex("user_name"));
								String temp2 = cursor.getString(cursor
										.getColumnIndex("enc_user_id"));
								String temp3 = cursor.getString(cursor
										.getColumnIndex("enc_token"));
								String temp4 = cursor.getString(cursor
										.getColumnIndex("firstname"));
								String temp5 = cursor.getString(cursor
										.getColumnIndex("lastname"));
								logStr = "FOO = " + temp1 + "," + temp2 + "," + temp3 + ",fstname=" + temp4 + ",last=" + temp5;
								
								int useRightHand = cursor.getInt(cursor.getColumnIndex("useRightHand"));
								int orientLock = cursor.getInt(cursor.getColumnIndex("orientLock"));
								String colormode = cursor.getString(cursor.getColumnIndex("colorMode"));
								GlobalVariables.userProfile.quantity = useRightHand;
								GlobalVariables.userProfile.mode = colormode;
								break;
							}
							// The cursor is only advanced when the row is skipped; the break above
							// ends the walk on a match, and the count bounds it otherwise.
							cursor.moveToNext();
						}
					}
					cursor.close();
					db.close();

					// Copies the parsed user info into the shared profile, whose fields carry
					// names of their own: page holds the gender and url the email.
					GlobalVariables.userProfile.id = userIdStr;
					GlobalVariables.userProfile.name = username.toLowerCase();
					GlobalVariables.userProfile.description = fstname;
					GlobalVariables.userProfile.category = lastname;
					GlobalVariables.userProfile.page = gender;
					GlobalVariables.userProfile.author = birthday;
					GlobalVariables.userProfile.url = email;

					if (progressDialog!=null && progressDialog.isShowing())
						progressDialog.dismiss();
					
					if (GlobalVariables.userProfile != null) {
						// has been login
						if (GlobalVariables.userProfile.name.startsWith("mebuser-")) {
							// is temp user
							GlobalVariables.isTempUser = true;
							// cannot add book to cart
							showAlert("Add Book Failed", "cannot add book to cart without login.");
						} else {
							GlobalVariables.isTempUser = false;
							finish();
						}
					} else {
						// still not login
						showAlert("Login Failed!", "Cannot get user info");
					}

				} catch (JSONException e) {
					// A parse failure in the user info also closes the screen, without a message.
					e.printStackTrace();
					finish();
				}
			} else {
				if (progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				// jsonObjRecv is null when the body was empty or unparseable, which is reported as
				// a connection error rather than a login failure.
				if (jsonObjRecv == null) {					
					showAlert("Connection Error!", "There is a connection error. Cannot connect server");
				} else {
					showAlert("Login Failed!", "Fail to login : " + message);
				}
			}
		}
	}	

	/**
	 * Decides what a navigation does: a success or failure marker shows a centred toast and closes
	 * the screen, a URL with credentials returns them through setResult, and any other URL loads
	 * in the same view. It always returns true, so the URL is handled here.
	 */
	public final boolean handlePageUrl(WebView view, String url) {
		if (url.contains("?success=true")) {
			String msg = "Successful!";
			if (url.startsWith("https://secure.partner-a.example/e-book/ChangePass.php")) {
				msg = "Changing Password is successful!";
			} else if (url.startsWith("https://secure.partner-a.example/e-book/EditProfile_app_ebook.php")) {
				msg = "Profile updated.";
			} else if (url.startsWith("https://secure.partner-a.example/e-book/inc_sendpassword_app.asp")) {
				msg = "Your request for password has been sent. Please check your e-mail.";
			}
			Toast toast = Toast.makeText(this, msg,
					Toast.LENGTH_LONG);
			// Halving the default offsets pulls the toast toward the exact centre.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
			finish();
		} else if (url.contains("?success=false")) {
			String msg = "Unsuccessful!";
			if (url.startsWith("https://secure.partner-a.example/e-book/inc_sendpassword_app.asp")) {
				msg = "Cannot found username. Please check your username.";
			}
			Toast toast = Toast.makeText(this, msg,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
			finish();
		} else if (url.contains("username=") && url.contains("password=")) {
			// login success
			String loginUsername = Uri.decode(url.substring(url.indexOf("username=") + 9, url.indexOf("&password=")));
			String loginPassword = Uri.decode(url.substring(url.indexOf("&password=") + 10));

			if (!loginUsername.equals("") && !loginPassword.equals("")) {
				Intent data = new Intent();
				data.putExtra("username", loginUsername);
				data.putExtra("password", loginPassword);
				setResult(RESULT_OK, data);
				finish();
			} else {
				GlobalVariables.noOpE();
			}
		} else {
			view.loadUrl(url);
		}

		return true;
	}

	@Override
	public final void showAlert(String title, String msg) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setIcon(R.drawable.ic_launcher_alert);
		builder.setMessage(msg);
		
		builder.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	/**
	 * Like handlePageUrl, but a success URL is recognised by a "-success" suffix, and captured
	 * credentials either start the logout-then-login chain or are returned to the caller. It
	 * always returns true.
	 */
	public final boolean handleNaiinUrl(WebView view, String url) {
		if(url.endsWith("-success")) {
			String msg = "Successful!";
			if (url.startsWith("https://www.partner-b.example/reader/member-change-password")) {
				msg = "Changing Password is successful!";
			} else if (url.equals("https://www.partner-b.example/reader/member-edit-profile-success")) {
				msg = "Profile updated.";
			} else if (url.equals("https://www.partner-b.example/reader/member-forgot-password-success")) {
				msg = "Your request for password has been sent. Please check your e-mail.";
			}
			Toast toast = Toast.makeText(this, msg,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
			finish();
		} else if (url.contains("username=") && url.contains("password=")) {
			// login success
			String loginUsername = "";
			String loginPassword = "";
			
			// The HTML-escaped separator "&amp;password=" (14 characters) is checked first, since
			// its text also contains "password="; unlike handlePageUrl, the values are not
			// URL-decoded.
			if (url.contains("&amp;password=")) {
				loginUsername = url.substring(
						url.indexOf("username=") + 9, url
								.indexOf("&amp;password="));
				loginPassword = url.substring(url
						.indexOf("&amp;password=") + 14);				
			} 
			else if (url.contains("&password=")) {
				loginUsername = url.substring(
						url.indexOf("username=") + 9, url.indexOf("&password="));
				loginPassword = url.substring(url.indexOf("&password=") + 10);
			}
			if (!loginUsername.equals("") && !loginPassword.equals("")) {
				// Opened from the store: the credentials are kept in the fields and logout()
				// starts the request chain that ends in onHookPair; otherwise they go back to the
				// caller as the activity result.
				if (getIntent().getBooleanExtra("fromStore", false)) {
					username = loginUsername;
					password = loginPassword;
					logout();
				} else {
					Intent data = new Intent();
					data.putExtra("username", loginUsername);
					data.putExtra("password", loginPassword);
					setResult(RESULT_OK, data);
					finish();
				}
			} else {				
				// Both values stay empty when the URL contains "password=" with neither separator,
				// so the screen closes without a result.
				GlobalVariables.noOpE();
				String xtrStr = "Username: '" + loginUsername + "', Password: '"
						+ loginPassword + "'";
				GlobalVariables.noOpC();
				finish();
			}
		} else {
			String xtrStr = "load unknown url: " + url;
			GlobalVariables.noOpB();
			view.loadUrl(url);
		}
		return true;
	}
	
	/**
	 * Loads the profile first if needed, because the OK handler clears the session's entries and
	 * extras before opening the main tab.
	 */
	public final void showMainAlert(String title, String msg) {
		if(GlobalVariables.userSession == null) GlobalVariables.loadUserProfile(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setIcon(R.drawable.ic_launcher_alert);
		builder.setMessage(msg);
		
		builder.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						GlobalVariables.userSession.entries.clear();
						GlobalVariables.userSession.extras.clear();
						openMainTab();
					}
				});
		builder.show();
	}
	
	public final void openMainTab() {
		Intent intent = new Intent(getApplicationContext(),MainTabViewActivity.class);
		startActivity(intent);
	}
	
	public final void logout() {
		GlobalVariables.noOpB();			
		
		// Each early return shows a toast and sends no request, so the dialog and the request
		// below are skipped.
		if (false == isNetworkAvailable()) {
			if("FLAVOR_B".equals("MAIN"))
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			else
				showToast("No internet connection detected. Cannot log out");
			return;
		}
		
		// GlobalVariables.isLoading must be true for logout to proceed; otherwise the server is
		// reported unreachable.
		if(!GlobalVariables.isLoading){
			showToast("Unable to connect server. Cannot log out");			
			return;
		}		
		
		final Configuration config = getResources().getConfiguration();
		boolean landscapeMode = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
		// A progress dialog is shown only in portrait; in landscape the request runs without one,
		// and onHookPair dismisses it only if it is showing.
		if (landscapeMode) {
			// tablet
		} else {
			// phone
			progressDialog = ProgressDialog.show(this,
					"Logout", "Signing out...", true,
					false);
		}
		
		JSONObject object = new JSONObject();
		
		try {
			object.put("token",GlobalVariables.userProfile.label);
			String logStr = object.toString(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject postObj = (object == null) ? null : object;			
		
		// The response comes back to onHookPair as userLogout, which continues the chain when
		// credentials were captured.
		ApiRequestTask apiRequestTask = new ApiRequestTask("userLogout","Users","userLogout",postObj,WebViewClientActivity.this,false);
		apiRequestTask.execute(new String[] {"https://www.shop.example/private/app/api/released/index.php"});
		
		return;
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		if(GlobalVariables.userProfile==null) GlobalVariables.loadUserProfile(this);		
        
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        this.setContentView(R.layout.web_view_client);
        
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // getParent() is null for a top-level activity, which sends onCreate to the intent-driven
        // branches below.
        tabActivity = (TabActivity)this.getParent();
        webView.setInitialScale(100);        
        
		String url = "https://www.shop.example/mobile/index.php";
		String postData = null;
		String logStr = "check token = " + GlobalVariables.userProfile.label;
		GlobalVariables.noOpB();
		
		String appVersion = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The default POST data carries the token and app details; the branches below replace it
		// for particular pages.
		postData = "token="
				+ GlobalVariables.userProfile.label
				+ "&app_id=YOUR_APP_ID&app_platform=AND&app_ver=" + appVersion;
		logStr = "postData = " + postData;
		GlobalVariables.noOpB();

        if (tabActivity != null) {
        	//main tab
        	webView.setInitialScale(100);        	
        	GlobalVariables.noOpC();
        	String current_tab_name = tabActivity.getTabHost().getCurrentTabTag();
        	if (current_tab_name == "web") {
        		if("MAIN".equals("FLAVOR_A")){
        			WebSettings webset = webView.getSettings();
        			webset.setBuiltInZoomControls(true);
        			webset.setJavaScriptCanOpenWindowsAutomatically(true);
        			webset.setSupportZoom(true);
        			webset.setUseWideViewPort(true);
        			webset.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        			webView.setInitialScale(((getWindowManager()).getDefaultDisplay().getWidth() * 100) / 980);        			
        			
        			url = "https://www.facebook.com/ExampleApp?filter=3";
        		} else 
        			url = "https://www.facebook.com/ExampleApp?filter=3";
			} else if (current_tab_name == "contact") {
				if(GlobalVariables.isTabletScreen(this)==true){					
					url = "http://www.shop.example/form_contact_tablet.php";
				} else {					
					url = "http://www.shop.example/form_contact.php";
					
					// Scales so a page 320 pixels wide fills the screen; for example a 720-pixel
					// display gives 720 * 100 / 320 = 225 percent.
					webView.setInitialScale(((getWindowManager()).getDefaultDisplay().getWidth() * 100) / 320);					
				}
				// Email, username and device model are form-encoded, while appVersion and the
				// tablet flag are appended as they are.
				postData = "email=" + formEncode(GlobalVariables.userProfile.url)
						+ "&username=" + formEncode(GlobalVariables.userProfile.name)
						+ "&device=" + formEncode(android.os.Build.MODEL)
						+ "&appid=YOUR_APP_ID&appplatform=AND&appver=" + appVersion
						+ "&istablet=" + GlobalVariables.isTabletScreen(getBaseContext());
			} else if (current_tab_name == "market") {
				// The market tab keeps the default address with only the token posted; the other
				// tabs append an action query to it.
				url += "";
				postData = "token="
						+ GlobalVariables.userProfile.label;
			} else if(current_tab_name == "feature"){
				url += "?action=NewEntry";
				postData = "token="
						+ GlobalVariables.userProfile.label;

			} else if(current_tab_name == "category"){
				url += "?action=ListCategory";
				postData = "token="
						+ GlobalVariables.userProfile.label;

			} else if(current_tab_name == "bestseller"){
				url += "?action=Bestseller";
				postData = "token="
						+ GlobalVariables.userProfile.label;

			} else if(current_tab_name == "publisher"){
				url += "?action=ListPublisher";
				postData = "token="
						+ GlobalVariables.userProfile.label;

			}
			
        	// The progress bar is switched on in the hosting tab's window, since that window is
        	// the one on screen.
        	getTabActivity(this).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);			
			webView.setWebChromeClient(new ProgressChromeClient(this));
		} else if((getIntent().getStringExtra("url")) == null){
			
			//	Pay-Buy
			GlobalVariables.noOpC();
			// The session must be loaded before the cart entries are read for checkout.
			if(GlobalVariables.userSession==null) GlobalVariables.loadUserProfile(this);
			
			paysbuyUrl = getIntent().getStringExtra("paysbuyURL");
			url = paysbuyUrl;
			if("MAIN".equals("FLAVOR_A")){
			String bookIdList = "";
			for (int i=0; i<GlobalVariables.userSession.entries.size(); i++) {
				BookItem item = (BookItem) GlobalVariables.userSession.entries.get(i);					
				bookIdList += ("&book_id_list"+"["+i+"]="+ String.valueOf(item.id));
			}
			logStr = "*** paysbuyURL bookIdList: "+bookIdList;
			GlobalVariables.noOpC();
			
			postData = "token="+GlobalVariables.userProfile.label+"&username="+GlobalVariables.userProfile.name
					+bookIdList+"&subs_package_id_list="+null;
			logStr = "*** paysbuyURL postdata: "+postData;
			GlobalVariables.noOpC();
			
			}else if("MAIN".equals("FLAVOR_B")){
				String bookInfo = "";
				for (int i=0; i<GlobalVariables.userSession.entries.size(); i++) {
					BookItem item = (BookItem) GlobalVariables.userSession.entries.get(i);					
					bookInfo += (
									"&article_code" + "[" + i + "]=" + item.articleCode +
									"&price"+ "[" + i + "]=" + new DecimalFormat("#.00").format(item.price)
								);
				}
				
				url = "https://www.partner-b.example/shopping/check-out-reader-android";
				postData = "token=" + GlobalVariables.userProfile.label + bookInfo;				
				GlobalVariables.noOpC();
			}
			
			logStr = "postData = " + postData;
			GlobalVariables.noOpB();
			
			this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
						
			// Checkout pages get a desktop user agent, zoom controls and a wide viewport.
			webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.19 (KHTML, like Gecko) Chrome/0.2.153.1 Safari/525.19");
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			
			webView.setScrollContainer(true);
			
			webView.setWebChromeClient(new ThaiTitleChromeClient(this));
			
		} else {
			GlobalVariables.noOpC();
			
			webView.setScrollContainer(true);
			
			webView.setWebChromeClient(new PageTitleChromeClient(this));
			// The subscription pages take the token as a query value: they are loaded directly
			// with a fresh cache and PageWebViewClient2, and the early return skips
			// ResultWebViewClient and the POST below.
			url = getIntent().getStringExtra("url");
			if("https://www.shop.example/Page.php?action=list_my_subscription&istablet=FALSE&token=".equals(url) ||
					"https://www.shop.example/Page.php?action=list_my_subscription&istablet=TRUE&token=".equals(url)){
				
				url += GlobalVariables.userProfile.label;
				
				webView.clearView();
				webView.clearCache(true);
				
				WebSettings webset = webView.getSettings();
				webset.setBuiltInZoomControls(true);
				webset.setSupportZoom(true);
				webset.setLoadWithOverviewMode(true);
				webset.setUseWideViewPort(true);
				
				webView.loadUrl(url);
				webView.setWebViewClient(new PageWebViewClient2(this));
				return;
			} else if("http://reader.partner-b.example/core777/Page.php?action=list_my_privilege_reader&token=".equals(url)){
				url = "https" + url.substring(4) + GlobalVariables.userProfile.label;
				webView.clearView();
				webView.clearCache(true);
			} else if("https://secure.partner-a.example/e-book/Register_app_ebook.php"
					.equals(url)) {

			} else if ("https://secure.partner-a.example/e-book/EditProfile_app_ebook.php"
					.equals(url)) {
				postData = "token=" + GlobalVariables.userProfile.label;
			} else if ("https://secure.partner-a.example/e-book/ChangePass.php".equals(url)) {
				postData = "token=" + GlobalVariables.userProfile.label;
			} else if ("https://secure.partner-a.example/e-book/inc_sendpassword_app.asp"
					.equals(url)) {
				// The username extra is posted as the email without form encoding.
				postData = "email=" + (getIntent().getStringExtra("username"));
			} else if("https://www.partner-b.example/reader/member-registration".equals(url)) {
			
			}
			else if ("https://www.partner-b.example/reader/member-edit-profile".equals(url)) {
				postData = "token=" + GlobalVariables.userProfile.label;
			} else if ("https://www.partner-b.example/reader/member-change-password".equals(url)) {
				postData = "token=" + GlobalVariables.userProfile.label;
			} else if ("https://www.partner-b.example/reader/member-forgot-password".equals(url)) {
				postData = "email=" + (getIntent().getStringExtra("username"));
			} else if ("http://www.shop.example/form_contact.php".equals(url)
					|| "http://www.shop.example/form_contact_tablet.php".equals(url)) {
				if(!GlobalVariables.isTabletScreen(this)) {
					webView.setInitialScale(((getWindowManager()).getDefaultDisplay().getWidth() * 100) / 320);
				}
				// A missing email, or one stored as the text "null", is posted as empty.
				String email = GlobalVariables.userProfile.url;
				if(email == null || "null".equals(email)) email = "";
				postData = "email=" + formEncode(email)
						+ "&username=" + formEncode(GlobalVariables.userProfile.name)
						+ "&device=" + formEncode(android.os.Build.MODEL)
						+ "&appid=YOUR_APP_ID&appplatform=AND&appver=" + appVersion
						+ "&istablet=" + GlobalVariables.isTabletScreen(getBaseContext());
			}


			this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

			webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.19 (KHTML, like Gecko) Chrome/0.2.153.1 Safari/525.19");				
			
			// The privilege page is fitted to 300 pixels and most other pages to 322; for example
			// a 1080-pixel display gives 108000 / 322 = 335 percent with integer division.
			if("http://reader.partner-b.example/core777/Page.php?action=list_my_privilege_reader&token=".equals(url)){
				webView.setInitialScale(((getWindowManager()).getDefaultDisplay().getWidth() * 100) / 300);
			} else if(!"https://www.shop.example/Page.php?action=list_my_subscription&istablet=FALSE&token=".equals(url) &&
					!"https://www.shop.example/Page.php?action=list_my_subscription&istablet=TRUE&token=".equals(url)){
				webView.setInitialScale(((getWindowManager()).getDefaultDisplay().getWidth() * 100) / 322);
			}
			
		}

        // ResultWebViewClient handles navigation for every path that reaches this point, including
        // the tab and checkout branches.
        webView.setWebViewClient(new ResultWebViewClient(this));
        if (postData != null) {
        	logStr = "---- url: " + url + ", postData: " + postData;
        	GlobalVariables.noOpC();
        	
			// The POST body is the query string sent as UTF-8 bytes.
			webView.postUrl(url, EncodingUtils.getBytes(postData, "utf-8"));
		} else {
			webView.loadUrl(url);
		}
    }

}
