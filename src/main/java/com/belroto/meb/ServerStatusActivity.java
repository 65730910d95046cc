package com.belroto.meb;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by tapping the logo on the login screen: asks the server whether it is up, off the main
 * thread, and shows the answer. It never returns RESULT_OK, so the login screen does not try to
 * sign in on return.
 */
public class ServerStatusActivity extends ASKActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView statusView = new TextView(this);
		setContentView(statusView);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				checkServerValid();
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				statusView.setText(GlobalVariables.isLoading ? "Server status: online" : "Server status: not answering");
			}
		}.execute();
	}
}
