package com.belroto.meb;

import android.view.Gravity;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;

import org.json.JSONObject;

/**
 * Base of the screens that host a YouTube player (the PDF reader): the ASKActivity helpers the reader uses,
 * for an activity whose superclass is YouTubeBaseActivity. The request helper is ASKActivity's own,
 * reached through a plain instance; the toast shows on this activity.
 */
public abstract class ASKYouTubeBaseActivity extends YouTubeBaseActivity {

	// ASKActivity's request helper, which uses no screen of its own.
	private final ASKActivity helpers = new ASKActivity() {
	};

	protected boolean isPaused = false;

	// Same callbacks as ASKActivity's.
	public void onHook() {
	}

	public void onHookPair(String key, String response) {
	}

	public void onHookIndex(int index) {
	}

	public void onHookMessage(String message) {
	}

	// FileDownloadTask reports here for a download started with an ASKYouTubeBaseActivity as its
	// activity; the files are read from disk when their page is shown, so nothing is to be done.
	public static void onDownloadProgress() {
	}

	public static void onDownloadCancelled() {
	}

	public static void onDownloadFinished() {
	}

	public void showToast(String txt) {
		Toast toast = Toast.makeText(this, txt, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
		toast.show();
	}

	public String postRequest(String url, String api, String method, JSONObject data, int timeoutMs) {
		return helpers.postRequest(url, api, method, data, timeoutMs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}
}
