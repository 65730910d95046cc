// Stand-in for the YouTube Android Player API's
// com.google.android.youtube.player.YouTubeInitializationResult (a jar no registry serves): why a
// player could not be set up.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS,
	SERVICE_MISSING,
	SERVICE_DISABLED,
	SERVICE_INVALID,
	NETWORK_ERROR,
	INTERNAL_ERROR,
	UNKNOWN_ERROR
}
