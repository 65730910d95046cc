/*
 * Drives the Settings tab through Robolectric: it signs in, switches the main tabs to Settings,
 * taps its menu items and checks the screens, toasts, dialogs and stored state that follow. The
 * WebView shadow is swapped for PostingWebView so that posted requests can be read back and a page
 * title can be set before onPageFinished is called by hand. The main field is set by openSettings
 * and must be set before openFromMenu is used.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The Settings tab and the account screens it opens, against the stand-in server. */
@Config(shadows = AccountTest.PostingWebView.class)
public class AccountTest extends AppTest {

	/** Robolectric's WebView keeps no postUrl and no page title: this one records the post and takes a title. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The last postUrl call, with its body decoded as UTF-8, and the title getTitle returns;
		 * the test sets title before the page is reported finished.
		 */
		String postedUrl, postedBody, title;
		@Implementation protected void postUrl(String url, byte[] body) { postedUrl = url; postedBody = new String(body, StandardCharsets.UTF_8); }
		@Implementation @Override protected String getTitle() { return title; }
	}

	/**
	 * The main tabs opened by the last openSettings; openFromMenu looks there for the started
	 * screen.
	 */
	private MainTabViewActivity main;

	/** Opens the main tabs the login screen asked for and goes to the Settings tab. */
	private SettingActivity openSettings(AskbookandroidActivity login) {
		main = openMainTabs(login, "mybook", "setting");
		switchTab(main, "mybook", "setting");
		return (SettingActivity) tabs.get("setting").get();
	}

	/**
	 * The menu items in list order; tests compare their toString, such as "[Sync My Shelf, Sign
	 * Out]".
	 */
	private static List<String> menu(SettingActivity s) {
		ListView list = (ListView) s.findViewById(R.id.setting_menu_listview);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) items.add((String) list.getItemAtPosition(i));
		return items;
	}

	private static void tap(SettingActivity s, String item) {
		// An item the menu lacks gives -1, so the assertion fails with the item's name before any
		// click at a bad position.
		int position = menu(s).indexOf(item);
		assertTrue(item, position >= 0);
		((ListView) s.findViewById(R.id.setting_menu_listview)).performItemClick(null, position, position);
	}

	/** The screen the main tabs opened for a Settings item. */
	private <T extends Activity> T openFromMenu(SettingActivity s, String item, Class<T> type) {
		tap(s, item);
		return startedActivity(main, type);
	}

	/** As after signing out: no stored token, nothing in memory. */
	private static void signedOut() {
		// Blanks enc_token on every users row; the database is closed before prepareDevice runs.
		android.database.sqlite.SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
		db.execSQL("UPDATE users SET enc_token = ''");
		db.close();
		prepareDevice();
	}

	@Test
	public void settingsShowTheVersionTheUserAndTheMenuForTheKindOfUser() {
		SettingActivity s = openSettings(signIn("student", "student123"));
		assertEquals("Sample Reader for Android - ver.1.0", text(s, R.id.txt_version));
		assertEquals("Username: student", text(s, R.id.txt_username));
		assertEquals("[My Subscription, Sync My Shelf, Edit Profile, Change Password, Sign Out]", menu(s).toString());

		// Same check for a guest: entering as guest queues the main tabs, which waitFor polls for.
		signedOut();
		final AskbookandroidActivity login = launch().get();
		click(login, R.id.login_button_enterasguest);
		waitFor("the main tabs", () -> shadowOf(login).peekNextStartedActivity() != null);
		SettingActivity guest = openSettings(login);
		assertEquals("Unregistered User", text(guest, R.id.txt_username));
		// A guest's menu has only two items, without the profile, password and subscription
		// entries.
		assertEquals("[Sync My Shelf, Sign Out]", menu(guest).toString());
	}

	@Test
	public void editProfileIsFilledFromTheServerAndSavesWithThePassword() {
		// createUser gives the name actually made on the server, which the expected e-mail is
		// built from.
		String user = createUser("prof", "pw1234");
		SettingActivity s = openSettings(signIn(user, "pw1234"));
		final EditProfileActivity form = openFromMenu(s, "Edit Profile", EditProfileActivity.class);
		waitFor("the profile", () -> text(form, R.id.username_input).length() > 0);
		assertEquals(user, text(form, R.id.username_input));
		assertEquals("First", text(form, R.id.first_name_input));
		assertEquals(user + "@mail.example", text(form, R.id.email_input));

		// Reset, for a user with no birthday, puts back the profile and the default date.
		type(form, R.id.first_name_input, "Nadia");
		click(form, R.id.reset_button);
		assertEquals("First", text(form, R.id.first_name_input));
		// The user has no birthday, so after reset the date picker is on the default year, 1986.
		assertEquals(1986, ((android.widget.DatePicker) form.findViewById(R.id.birthday_picker)).getYear());

		type(form, R.id.first_name_input, "Nadia");
		type(form, R.id.email_input, user + "@new.example");
		click(form, R.id.submit_button);
		// Submitting without the password is refused with a toast and the form stays open.
		assertEquals("Please enter password to confirm your changes", lastToast());
		assertFalse(form.isFinishing());

		type(form, R.id.password_input, "pw1234");
		click(form, R.id.submit_button);
		waitFor("the update", form::isFinishing);
		assertEquals("Profile updated.", lastToast());

		final EditProfileActivity again = openFromMenu(s, "Edit Profile", EditProfileActivity.class);
		waitFor("the profile", () -> text(again, R.id.username_input).length() > 0);
		assertEquals("Nadia", text(again, R.id.first_name_input));
		assertEquals(user + "@new.example", text(again, R.id.email_input));
	}

	@Test
	public void changePasswordReplacesTheOldOneAtTheNextSignIn() {
		String user = createUser("pass", "old-pw");
		SettingActivity s = openSettings(signIn(user, "old-pw"));
		ChangePasswordActivity form = openFromMenu(s, "Change Password", ChangePasswordActivity.class);
		type(form, R.id.password_input, "old-pw");
		type(form, R.id.new_password_input, "new-pw");
		// The confirmation differs from the new password by one letter, so the first submit must
		// be refused.
		type(form, R.id.confirm_new_password_input, "new-px");
		click(form, R.id.submit_button);
		assertEquals("Your confirmed password is not matched.", lastToast());

		type(form, R.id.confirm_new_password_input, "new-pw");
		click(form, R.id.submit_button);
		waitFor("the change", form::isFinishing);
		assertEquals("Changing Password is successful!", lastToast());

		// Signed out again, the old password now fails and no screen is started; prepareDevice
		// clears that attempt before the new password is tried.
		signedOut();
		AskbookandroidActivity login = signIn(user, "old-pw");
		assertEquals("Fail to login : incorrect password", lastDialogText());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		prepareDevice();
		login = signIn(user, "new-pw");
		assertEquals(MainTabViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void syncAndSignOutFromSettingsRunTheShelfJobs() throws Exception {
		String user = createUser("sync", "pw1234");
		SettingActivity s = openSettings(signIn(user, "pw1234"));
		final MyBookActivity shelf = (MyBookActivity) tabs.get("mybook").get();
		waitFor("the shelf", () -> shelf.allBooks != null && shelf.allBooks.size() == 2);
		// The book is added to the account on the server directly, so the shelf shows it only
		// after Sync My Shelf, going from 2 books to 3.
		serverCall("Store", "requestFreeBookViaWeb", new JSONObject().put("token", GlobalVariables.userProfile.label).put("book_id", 105));

		tap(s, "Sync My Shelf");
		waitFor("the synced shelf", () -> shelf.allBooks.size() == 3);
		// Syncing leaves the main tabs on the shelf tab.
		assertEquals("mybook", main.getTabHost().getCurrentTabTag());

		tap(s, "Sign Out");
		waitFor("the login screen", () -> shadowOf(shelf).peekNextStartedActivity() != null);
		assertEquals(AskbookandroidActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shelf.isFinishing());
		// Signing out empties the token both in memory and in the users row of this user.
		assertEquals("", GlobalVariables.userProfile.label);
		Cursor c = GlobalVariables.databaseHelper.getReadableDatabase().rawQuery("SELECT enc_token FROM users WHERE user_name = ?", new String[] {user});
		assertTrue(c.moveToFirst());
		assertEquals("", c.getString(0));
		c.close();
	}

	private static void pressOk() {
		// Runs the main looper's pending work so what the OK click posts is done before the next
		// assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A web screen opened with the extra, whose page then finished at the URL with the title. */
	private static WebViewClientActivity pageFinished(String extra, String value, String url, String title) {
		WebViewClientActivity page = Robolectric.buildActivity(WebViewClientActivity.class, new Intent().putExtra(extra, value)).setup().get();
		// webView is a static field of the activity, so the shadow of the screen just built is
		// read through it.
		PostingWebView web = Shadow.extract(WebViewClientActivity.webView);
		web.title = title;
		// The result page is reported as finished at url without loading anything.
		web.getWebViewClient().onPageFinished(WebViewClientActivity.webView, url);
		return page;
	}

	@Test
	public void webPagesArePostedWithTheTokenAndResultUrlsEndTheScreen() {
		SettingActivity s = openSettings(signIn("student", "student123"));
		String token = GlobalVariables.userProfile.label;
		WebViewClientActivity subscription = openFromMenu(s, "My Subscription", WebViewClientActivity.class);
		PostingWebView web = Shadow.extract(WebViewClientActivity.webView);
		// A loaded page gets the token in its query string.
		assertEquals("https://www.shop.example/Page.php?action=list_my_subscription&istablet=FALSE&token=" + token, web.getLastLoadedUrl());
		web.getWebChromeClient().onProgressChanged(WebViewClientActivity.webView, 100);
		assertEquals("My Subscription", subscription.getTitle().toString());
		String privilege = "reader.partner-b.example/core777/Page.php?action=list_my_privilege_reader&token=";
		Robolectric.buildActivity(WebViewClientActivity.class, new Intent().putExtra("url", "http://" + privilege)).setup();
		web = Shadow.extract(WebViewClientActivity.webView);
		// The http address given is posted to its https form with the token appended.
		assertEquals("https://" + privilege + token, web.postedUrl); // the token goes only over https

		String payment = "https://secure.partner-shop.example/StartReqExtPayment.php?order_no=1";
		// The title "payment failure" on the response page gives the failure dialog, and OK ends
		// the screen.
		WebViewClientActivity page = pageFinished("paysbuyURL", payment, "https://www.ebooks-portal.example/paysbuy_response.php?order_no=1", "payment failure");
		web = Shadow.extract(WebViewClientActivity.webView);
		assertEquals(payment, web.postedUrl);
		// The post body carries the token with the app id, platform and version.
		assertEquals("token=" + token + "&app_id=YOUR_APP_ID&app_platform=AND&app_ver=1.0", web.postedBody);
		assertTrue(lastDialogText().startsWith("Your payment transaction was failure."));
		pressOk();
		assertTrue(page.isFinishing());

		// A book put in the cart beforehand shows that a successful payment empties it.
		GlobalVariables.userSession.entries.add(new unnamed.BookItem(103));
		page = pageFinished("paysbuyURL", payment, "https://www.ebooks-portal.example/paysbuy_response.php?order_no=2", "payment success");
		assertTrue(lastDialogText().startsWith("The book(s) was added to your shelf."));
		pressOk();
		assertTrue(GlobalVariables.userSession.entries.isEmpty());
		assertEquals(MainTabViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		String url = "https://www.shop.example/mobile/index.php";
		// Reaching the profile-success page ends the screen with a toast.
		page = pageFinished("url", url, "https://www.reader-shop.example/store/member-edit-profile-success", null);
		assertEquals("Profile updated.", lastToast());
		assertTrue(page.isFinishing());
		// A login page's query gives the username and password back as the result; the "&amp;"
		// between them still separates the two values.
		page = pageFinished("url", url, "https://www.shop.example/login.php?username=sam&amp;password=pw1", null);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("sam/pw1", shadowOf(page).getResultIntent().getStringExtra("username") + "/" + shadowOf(page).getResultIntent().getStringExtra("password"));
		assertTrue(page.isFinishing());
	}
}
