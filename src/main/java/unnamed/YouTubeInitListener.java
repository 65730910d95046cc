/*
 * Callback for player setup: success delivers the ready EmbeddedPlayerWrapper, and failure
 * delivers the YouTubeInitializationResult describing why.
 */
package unnamed;

import com.google.android.youtube.player.YouTubeInitializationResult;

public abstract interface YouTubeInitListener
{
  public abstract void onInitializationFailure(YouTubeInitializationResult result);

  public abstract void onInitializationSuccess(EmbeddedPlayerWrapper player);
}
