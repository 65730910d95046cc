/*
 * Attaches a YouTubePlayerView to a YouTubeBaseActivity and starts loading a video into it,
 * working only through the activity's static methods.
 */
package unnamed;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubePlayerHelper {
    final YouTubeBaseActivity activity;

    YouTubePlayerHelper(final YouTubeBaseActivity activity) {
        this.activity = activity;
    }

    public YouTubePlayerHelper(final YouTubeBaseActivity activity, byte marker) {
        this(activity);
    }

    public void attachPlayer(final YouTubePlayerView view) {
        // If c returns a view other than the given one, b(true) is called on that view before a
        // stores the new view.
        if (YouTubeBaseActivity.c(this.activity) != null && YouTubeBaseActivity.c(this.activity) != view) {
            YouTubeBaseActivity.c(this.activity).b(true);
        }
        YouTubeBaseActivity.a(this.activity, view);
        // Both checks run after the store, so they act on the new view: a() when d is above 0, and
        // b() as well when d is 2 or more.
        if (YouTubeBaseActivity.d(this.activity) > 0) {
            view.a();
        }
        if (YouTubeBaseActivity.d(this.activity) >= 2) {
            view.b();
        }
    }

    public void loadVideo(final YouTubePlayerView view, final String videoId, final YouTubeInitListener initListener) {
        view.a(this.activity, view, videoId, initListener, YouTubeBaseActivity.a(this.activity));
        // YouTubeBaseActivity.b runs only after view.a has returned.
        YouTubeBaseActivity.b(this.activity);
    }
}
