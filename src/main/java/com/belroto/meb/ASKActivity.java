package com.belroto.meb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiRequestTask;

/**
 * Base of the app's screens: the replies of ApiRequestTask and FileDownloadTask come back through
 * the onHook callbacks, and the helpers below are shared by every screen.
 */
public abstract class ASKActivity extends Activity {

	private static final String SERVER_CHECK_URL = "https://www.shop.example/private/store/api/released/index.php";

	protected boolean isPaused = false;

	// Reply of a request whose task was made without a key in offline mode.
	public void onHook() {
	}

	// Reply of an ApiRequestTask (the body, "" on failure) or the end of a FileDownloadTask.
	public void onHookPair(String key, String response) {
	}

	// Download progress of a FileDownloadTask.
	public void onHookIndex(int index) {
	}

	// A FileDownloadTask was cancelled.
	public void onHookMessage(String message) {
	}

	public static void debugLog() {
	}

	public void showToast(String txt) {
		Toast toast = Toast.makeText(this, txt, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
		toast.show();
	}

	public void showMessage(String txt) {
		showToast(txt);
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		Log.v("ASKActivity", "---- No Internet Connection Detected! ----");
		return false;
	}

	/**
	 * Asks the server whether it is up and waits for the answer: GlobalVariables.isLoading is true
	 * when the reply ends in "mebok".
	 */
	public void checkServerValid() {
		JSONObject data = new JSONObject();
		try {
			data.put("mebtest", "input");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String reply = postRequest(SERVER_CHECK_URL, "Users", "isServerValid", data, 3000);
		GlobalVariables.isLoading = reply != null && reply.endsWith("mebok");
	}

	/**
	 * Posts the request as ApiRequestTask does and waits for the reply, off the main thread. Returns
	 * the body, "" when the request failed.
	 */
	public String postRequest(String url, String api, String method, JSONObject data, int timeoutMs) {
		try {
			return (String) new ApiRequestTask(null, api, method, data, null, false, timeoutMs)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url).get();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String[] splitPath(String path) {
		return path.split("/");
	}

	// The files of dir that the filter accepts, and those of its sub-folders when recursive.
	public ArrayList findFiles(File dir, FileFilter filter, boolean recursive) {
		ArrayList found = new ArrayList();
		File[] files = dir.listFiles();
		if (files == null) return found;
		for (File f : files) {
			if (filter.accept(f)) found.add(f);
			if (recursive && f.isDirectory()) found.addAll(findFiles(f, filter, true));
		}
		return found;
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
