/*
 * Tests the login screen's jobs: password sign-in, automatic sign-in on the next start, guest,
 * registration, password reset and the server status screen. Results are read from
 * GlobalVariables.userProfile, the users table, toasts or dialogs, and the next started activity.
 * storedToken reads a user's enc_token column. The logo test swaps the AsyncTask executor so the
 * status request is held until the test releases it, which shows that the status screen does not
 * wait for the server.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.BookCipher;

/** The sign-in jobs of the login screen, against the stand-in server. */
public class SignInTest extends AppTest {

	private static String storedToken(String user) {
		SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT enc_token FROM users WHERE user_name = ?", new String[] {user});
		// Gives null when the user has no row.
		String token = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return token;
	}

	@Test
	public void signInStoresTheTokenEncryptedAndOpensTheMainTabs() {
		AskbookandroidActivity login = signIn("student", "student123");

		assertEquals(MainTabViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("student", GlobalVariables.userProfile.name);
		assertEquals("Sam", GlobalVariables.userProfile.description);
		String encrypted = storedToken("student");
		assertTrue(encrypted.length() > 0);
		// Decrypting the stored value must give the session token held in userProfile.label.
		assertEquals(GlobalVariables.userProfile.label, BookCipher.decrypt(encrypted));
	}

	@Test
	public void aWrongPasswordShowsTheServersError() {
		AskbookandroidActivity login = signIn("student", "not-the-password");

		assertEquals("Fail to login : incorrect password", lastDialogText());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// A failed sign-in empties the password field.
		assertEquals("", text(login, R.id.login_edittext_password));
	}

	@Test
	public void theNextStartSignsTheSameUserInWithoutTyping() {
		signIn("student", "student123");
		String token = GlobalVariables.userProfile.label;

		prepareDevice(); // a new process: nothing in memory, the database stays
		AskbookandroidActivity again = launch().get();

		assertEquals(MainTabViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("student", GlobalVariables.userProfile.name);
		// The automatic sign-in reuses the stored token instead of getting a new one.
		assertEquals(token, GlobalVariables.userProfile.label);
	}

	@Test
	public void guestCreatesTheDeviceAccountAndSignsIn() {
		final AskbookandroidActivity login = launch().get();
		click(login, R.id.login_button_enterasguest);
		waitFor("the main tabs", () -> shadowOf(login).peekNextStartedActivity() != null);

		// A guest gets a generated name starting with "mebuser-" and is marked as a temporary
		// user.
		assertTrue(GlobalVariables.userProfile.name.startsWith("mebuser-"));
		assertTrue(GlobalVariables.isTempUser);
	}

	@Test
	public void registerHandsTheNewAccountBackAndSignsIn() {
		AskbookandroidActivity login = launch().get();
		click(login, R.id.login_button_register);
		final CreateUserActivity form = startedActivity(login, CreateUserActivity.class);
		String user = newUserName("reg");
		type(form, R.id.username_input, user);
		type(form, R.id.password_input, "secret1");
		type(form, R.id.confirm_password_input, "secret2");
		type(form, R.id.email_input, user + "@mail.example");
		click(form, R.id.submit_button);
		// A mismatched confirmation is rejected with a toast, and the form stays open.
		assertEquals("Your confirmed password is not matched.", lastToast());

		type(form, R.id.confirm_password_input, "secret1");
		click(form, R.id.submit_button);
		waitFor("the registration", form::isFinishing);

		Intent result = shadowOf(form).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The form's result is fed to the login screen as if the registration activity had
		// returned it.
		shadowOf(login).receiveResult(new Intent(login, CreateUserActivity.class), Activity.RESULT_OK, result);
		waitFor("the main tabs", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(user, GlobalVariables.userProfile.name);
	}

	@Test
	public void resetPasswordShowsTheServersAnswer() {
		String user = createUser("reset", "old-password");
		AskbookandroidActivity login = launch().get();
		login.requestNewPassword(user);
		waitFor("the answer", () -> lastToast() != null);
		assertEquals("Your request for new password has been sent. Please check your e-mail.", lastToast());

		login.requestNewPassword("nobody-" + newUserName(""));
		// The earlier toast is still present, so startsWith never sees null while polling.
		waitFor("the answer", () -> lastToast().startsWith("Error"));
		assertEquals("Error: USERRequestNewPasswordNotFoundUser", lastToast());
	}

	@Test
	public void tappingTheLogoShowsWhetherTheServerAnswers() {
		AskbookandroidActivity login = launch().get();
		CountDownLatch slowServer = new CountDownLatch(1); // answers once the screen is up, or after 3 s
		// Each task runs on its own thread only after the latch opens or 3 seconds pass. This lets
		// the screen be checked before the answer arrives.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				slowServer.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			task.run();
		}).start());
		click(login, R.id.logo_image);
		ServerStatusActivity status = startedActivity(login, ServerStatusActivity.class);
		TextView shown = (TextView) ((ViewGroup) status.findViewById(android.R.id.content)).getChildAt(0);
		// The text is still empty because the held request has not run yet.
		assertEquals("", shown.getText().toString()); // the screen is up without waiting for the server
		// Releasing the latch lets the status request run, and the screen then shows the answer.
		slowServer.countDown();
		waitFor("the answer", () -> "Server status: online".equals(shown.getText().toString()));
	}
}
