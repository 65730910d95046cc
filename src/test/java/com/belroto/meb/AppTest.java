package com.belroto.meb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.StoragePaths;

/**
 * What the tests share: a device as the app expects it (its folders, permissions, a fresh process
 * state), waiting for the replies of the stand-in server, and signing in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void setUpDevice() {
		prepareDevice();
	}

	/** Lets the requests a test left running finish here, so their replies don't reach the next test. */
	@After
	public void tearDownDevice() {
		settle();
	}

	/** Waits for the app's requests in flight and hands their replies to the app. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor("the app's requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The folders a device has for the app, the permissions it was given, and no signed-in user. */
	public static void prepareDevice() {
		settle();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		// one device: the same id at every start, as a phone keeps it
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// On a device /data/data/<package> is the app's data folder: link it to this test's one.
		try {
			Path link = Paths.get(StoragePaths.dataDir);
			Files.createDirectories(link.getParent());
			Files.deleteIfExists(link);
			Files.createSymbolicLink(link, Paths.get(app.getApplicationInfo().dataDir));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		new File(StoragePaths.databasesDir).mkdirs();
		new File(StoragePaths.myBookThumbnailsDir).mkdirs();
		new File(StoragePaths.storeThumbnailsDir).mkdirs();
		new File(StoragePaths.publisherThumbnailDir).mkdirs();
		new File(StoragePaths.bannerAdDir).mkdirs();
		ShadowAlertDialog.reset();
		GlobalVariables.userProfile = null;
		GlobalVariables.userSession = null;
		GlobalVariables.databaseHelper = null;
	}

	/** A user name no earlier test has used on the stand-in server. */
	public static String newUserName(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Calls the stand-in server directly, as the app's requests do, to set up what a test needs. */
	public static JSONObject serverCall(String api, String method, JSONObject data) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("https://api.bookstore.example/private/api/released/index.php").openConnection();
			c.setDoOutput(true);
			String form = "api=" + api + "&method=" + method + "&data=" + URLEncoder.encode(data.toString(), "UTF-8");
			c.getOutputStream().write(form.getBytes("UTF-8"));
			Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(in.next());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A new account on the stand-in server. */
	public static String createUser(String prefix, String password) {
		String user = newUserName(prefix);
		try {
			serverCall("Users", "createUser", new JSONObject().put("username", user).put("password", password)
					.put("email", user + "@mail.example").put("firstname", "First").put("lastname", "Last").put("gender", "1"));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		return user;
	}

	/** Runs the main looper until the condition holds, while the app's requests run. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting for " + what);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the alert shown last, leaving progress dialogs aside. */
	public static String lastDialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || d instanceof ProgressDialog) return null;
		return shadowOf(d).getMessage().toString();
	}

	/** The activity that the given one started last, created and shown. */
	public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName()))
			fail("expected " + type.getSimpleName() + " to be started, got " + next);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Starts the launcher activity as a fresh start of the app does. */
	public static ActivityController<AskbookandroidActivity> launch() {
		return Robolectric.buildActivity(AskbookandroidActivity.class).setup();
	}

	/** Signs in through the login screen's form; returns the screen after MainTabViewActivity was asked for. */
	public static AskbookandroidActivity signIn(String user, String password) {
		final AskbookandroidActivity login = launch().get();
		type(login, R.id.login_edittext_username, user);
		type(login, R.id.login_edittext_password, password);
		click(login, R.id.login_button_login);
		waitFor("the main tabs", () -> shadowOf(login).peekNextStartedActivity() != null || lastDialogText() != null);
		return login;
	}

	/** The activities of the tabs that openMainTabs hosts, by tab tag. */
	public static final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();

	/**
	 * Opens the main tab screen that `from` asked for, hosting the activities of the given tabs in it
	 * as a device would (Robolectric's TabHost only records each tab's intent and starts nothing).
	 * The first tag must be the tab shown first ("mybook"); the others are left paused.
	 */
	public static MainTabViewActivity openMainTabs(Activity from, String... tags) {
		ActivityController<MainTabViewActivity> main = Robolectric.buildActivity(MainTabViewActivity.class,
				shadowOf(from).getNextStartedActivity()).create();
		tabs.clear();
		for (String tag : tags) {
			ActivityController<? extends Activity> tab = hostTab(main.get(), tag);
			if (!tabs.isEmpty()) tab.pause();
			tabs.put(tag, tab);
		}
		main.start().postCreate(null).resume().visible();
		return main.get();
	}

	/** Starts the activity of the host's tab `tag` inside it and registers it there, as a device's TabHost does. */
	public static ActivityController<? extends Activity> hostTab(TabActivity host, String tag) {
		Intent intent = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			ActivityController<? extends Activity> tab = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			shadowOf(tab.get()).setParent(host);
			tab.create().start().postCreate(null).resume();
			Object record = ReflectionHelpers.callConstructor(Class.forName("android.app.LocalActivityManager$LocalActivityRecord"),
					ClassParameter.from(String.class, tag), ClassParameter.from(Intent.class, intent));
			ReflectionHelpers.setField(record, "activity", tab.get());
			ReflectionHelpers.<Map<String, Object>>getField(host.getLocalActivityManager(), "mActivities").put(tag, record);
			return tab;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Goes from one hosted tab to another, as a tap on the tab does. */
	public static void switchTab(MainTabViewActivity main, String from, String to) {
		tabs.get(from).pause();
		tabs.get(to).resume();
		main.getTabHost().setCurrentTabByTag(to);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean visible(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
