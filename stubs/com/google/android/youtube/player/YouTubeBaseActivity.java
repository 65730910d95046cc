// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeBaseActivity
// (a jar no registry serves): an Activity that keeps its current player view, a lifecycle counter
// (0 created or stopped, 1 started, 2 resumed) and the player state saved for the next view, with
// the static accessors unnamed/YouTubePlayerHelper calls under their short names.
package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Bundle;

public class YouTubeBaseActivity extends Activity {
	private static final String PLAYER_STATE = "YouTubeBaseActivity.KEY_PLAYER_VIEW_STATE";

	private YouTubePlayerView playerView;
	private int state;
	private Bundle playerState;

	/** The current player view. */
	public static YouTubePlayerView c(YouTubeBaseActivity activity) {
		return activity.playerView;
	}

	/** Makes view the current player view. */
	public static void a(YouTubeBaseActivity activity, YouTubePlayerView view) {
		activity.playerView = view;
	}

	/** The lifecycle counter. */
	public static int d(YouTubeBaseActivity activity) {
		return activity.state;
	}

	/** The player state saved for the next view. */
	public static Bundle a(YouTubeBaseActivity activity) {
		return activity.playerState;
	}

	/** Forgets the saved player state once a view has taken it. */
	public static void b(YouTubeBaseActivity activity) {
		activity.playerState = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerState = savedInstanceState != null ? savedInstanceState.getBundle(PLAYER_STATE) : null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		state = 1;
		if (playerView != null) playerView.a();
	}

	@Override
	protected void onResume() {
		super.onResume();
		state = 2;
		if (playerView != null) playerView.b();
	}

	@Override
	protected void onPause() {
		state = 1;
		super.onPause();
	}

	@Override
	protected void onStop() {
		state = 0;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (playerView != null) playerView.b(isFinishing());
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (playerState != null) outState.putBundle(PLAYER_STATE, playerState);
	}
}
