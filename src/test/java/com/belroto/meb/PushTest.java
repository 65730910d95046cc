/*
 * Exercises push handling in the app's GCMIntentService with Robolectric. The first test signs in,
 * runs the registration intent that the sign-in started through the service and relaunches. It
 * then waits until the registration id is stored in the users table and the server reports holding
 * it. The other two tests hand message intents to the service and read back the notification it
 * posts.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;

import com.belroto.tmb.GCMIntentService;
import com.google.android.gcm.GCMBaseIntentService;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.GcmHelper;

/** Push: registration after sign-in, a pushed message and a deleted-messages notice through the app's GCMIntentService. */
public class PushTest extends AppTest {

	/** Hands an intent to the service as the push service does; returns the notification it shows. */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The intent is handled synchronously on the service, and the notification posted with id 0 is
	 * returned; one posted under another id would read as null.
	 */
	private static Notification deliver(Intent push) {
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(0);
	}

	/**
	 * null when the users table has no row for this user.
	 */
	private static String deviceToken(String user) {
		Cursor c = GlobalVariables.databaseHelper.getReadableDatabase()
				.rawQuery("SELECT device_token FROM users WHERE user_name = ?", new String[] {user});
		String token = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return token;
	}

	@Test
	public void theTokenReachesTheServerAtTheSignInAfterRegistration() throws Exception {
		String user = createUser("push", "secret1");
		signIn(user, "secret1");
		// Sign-in starts a registration service; the test takes that intent and runs it through
		// GCMIntentService itself.
		Intent registration = shadowOf(app()).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		// The id the service stored is read back through GcmHelper and must start with APA91-.
		final String regId = GcmHelper.getRegistrationId(app());
		assertTrue(regId.startsWith("APA91-"));

		prepareDevice(); // the next start of the app signs the same user in
		launch();
		// The token is sent after launch without blocking, so the test polls the users table for
		// it.
		waitFor("the stored token", () -> regId.equals(deviceToken(user)));
		String held = new Scanner(new URL("https://api.bookstore.example/stand-in/push?user=" + user).openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		assertTrue(held.contains(regId));
	}

	@Test
	public void aPushedMessageShowsANotificationThatOpensTheLoginScreen() {
		Notification shown = deliver(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", "New book"));
		assertEquals("New book", shadowOf(shown).getContentText().toString());

		Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
		// The message is carried to the opened intent as the notification_message extra.
		assertEquals("New book", opened.getStringExtra("notification_message"));
		// Built from that intent, the login activity must still show its username field.
		AskbookandroidActivity login = Robolectric.buildActivity(AskbookandroidActivity.class, opened).setup().get();
		assertTrue(visible(login, R.id.login_edittext_username));
	}

	@Test
	public void deletedMessagesShowTheCount() {
		Notification shown = deliver(new Intent(GCMBaseIntentService.ACTION_MESSAGE)
				.putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals("The server deleted 3 pending messages", shadowOf(shown).getContentText().toString());
	}
}
