/*
 * Starts the app's launcher activity under Robolectric the way a home screen would, then prints
 * the visible text of its first screen. start asks the package manager for the package's launch
 * intent, builds and sets up the activity that intent names, and walks the window's decor view
 * tree depth-first through print.
 */
package com.belroto.meb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, and prints what its first screen shows.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTest.prepareDevice();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent's component must name an Activity class on the test classpath, or
		// asSubclass throws ClassCastException.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getName() + "; the screen shows:");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// The return comes before the ViewGroup walk, so a hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			String text = t.getText().toString();
			String hint = t.getHint() == null ? "" : t.getHint().toString();
			String kind = view.getClass().getSimpleName();
			// Text views with no text are skipped, except edit fields, which always print; an
			// empty field shows its hint in brackets, for example "  [EditText] (hint)".
			if (text.length() > 0 || kind.contains("EditText"))
				System.out.println("  [" + kind + "] " + text + (text.isEmpty() && !hint.isEmpty() ? "(" + hint + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
		}
	}
}
