// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerView
// (a jar no registry serves). No player service is on hand, so the view stays empty: it keeps the
// video asked for, and the lifecycle calls have nothing to start or release.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {
	private String videoId;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	/** Asks for the player of videoId; listener and state are those of the caller. */
	public void a(Activity activity, YouTubePlayerView view, String videoId, Object listener, Bundle state) {
		this.videoId = videoId;
	}

	/** The activity started. */
	public void a() {
	}

	/** The activity resumed. */
	public void b() {
	}

	/** Lets go of the player; finishing tells whether the activity is finishing. */
	public void b(boolean finishing) {
		videoId = null;
	}

	public String getVideoId() {
		return videoId;
	}
}
