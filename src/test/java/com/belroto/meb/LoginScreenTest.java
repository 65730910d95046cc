/*
 * Checks the app's start with Robolectric. The launch intent that the package manager resolves for
 * the package must name AskbookandroidActivity, and that activity must show the two login fields
 * and four labelled buttons. A database file is copied from the packaged asset, stripped of a
 * column and marked version 2; after launch() it must be back at version 16 with the column
 * restored.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.StoragePaths;

/** The start job: the launcher activity shows the login form. */
public class LoginScreenTest extends AppTest {

	@Test
	public void launcherShowsTheLoginForm() {
		// The intent comes from the package manager rather than being built by hand, so the first
		// assertion tests the manifest's launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(AskbookandroidActivity.class.getName(), launch.getComponent().getClassName());

		// setup() runs create, start and resume, so the views below are inflated before they are
		// looked up.
		AskbookandroidActivity login = Robolectric.buildActivity(AskbookandroidActivity.class, launch).setup().get();

		assertTrue(login.findViewById(R.id.login_edittext_username) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_edittext_password) instanceof EditText);
		// Labels are compared as exact strings, so changing the button texts in the resources
		// breaks these assertions.
		assertEquals("Login", ((Button) login.findViewById(R.id.login_button_login)).getText().toString());
		assertEquals("Guest", ((Button) login.findViewById(R.id.login_button_enterasguest)).getText().toString());
		assertEquals("Register", ((Button) login.findViewById(R.id.login_button_register)).getText().toString());
		assertEquals("Reset password", ((Button) login.findViewById(R.id.login_button_resetpwd)).getText().toString());
		assertTrue(visible(login, R.id.login_button_login));
	}

	@Test
	public void aDatabaseLeftAtVersion2IsUpgradedAtStart() throws Exception {
		// The name is appended with no separator, so databasesDir must already end with one.
		String path = StoragePaths.databasesDir + "UserDatabaseAndroid.sql";
		try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("UserDatabaseAndroid.sql")) {
			// REPLACE_EXISTING overwrites any file left at this path by an earlier test.
			Files.copy(asset, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("ALTER TABLE users DROP COLUMN device_token"); // added by the step from 15 to 16
		db.setVersion(2);
		// The handle is closed before launch so that the app opens and upgrades the file itself.
		db.close();

		launch();
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor users = db.rawQuery("SELECT * FROM users", null);
		// getColumnIndex returns -1 for a missing column, so this fails unless the upgrade added
		// device_token back.
		assertTrue(users.getColumnIndex("device_token") >= 0);
		users.close();
		assertEquals(16, db.getVersion());
		db.close();
	}
}
