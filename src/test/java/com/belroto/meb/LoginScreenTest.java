package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start job: the launcher activity shows the login form. */
public class LoginScreenTest extends AppTest {

	@Test
	public void launcherShowsTheLoginForm() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(AskbookandroidActivity.class.getName(), launch.getComponent().getClassName());

		AskbookandroidActivity login = Robolectric.buildActivity(AskbookandroidActivity.class, launch).setup().get();

		assertTrue(login.findViewById(R.id.login_edittext_username) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_edittext_password) instanceof EditText);
		assertEquals("Login", ((Button) login.findViewById(R.id.login_button_login)).getText().toString());
		assertEquals("Guest", ((Button) login.findViewById(R.id.login_button_enterasguest)).getText().toString());
		assertEquals("Register", ((Button) login.findViewById(R.id.login_button_register)).getText().toString());
		assertEquals("Reset password", ((Button) login.findViewById(R.id.login_button_resetpwd)).getText().toString());
		assertTrue(visible(login, R.id.login_button_login));
	}
}
