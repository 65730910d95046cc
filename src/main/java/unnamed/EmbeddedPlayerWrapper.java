/*
 * Facade over a RemotePlayerService plus a PlayerServiceBridge. Each public method makes one call
 * on the remote player and turns the checked RemoteException into an unchecked
 * PlayerRemoteException, so callers never catch RemoteException themselves. Only setFullscreen
 * also touches connectionClient.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

public class EmbeddedPlayerWrapper
{
  /**
   * Bridge whose enabled state and update call are driven by setFullscreen.
   */
  public PlayerServiceBridge connectionClient;
  public RemotePlayerService embeddedPlayer;

  public EmbeddedPlayerWrapper(PlayerServiceBridge connectionClient, RemotePlayerService embeddedPlayer)
  {
    // Both arguments pass through BookCipher.checkNotNull, and the message names the argument that
    // was rejected.
    this.connectionClient = ((PlayerServiceBridge)BookCipher.checkNotNull(connectionClient, "connectionClient cannot be null"));
    this.embeddedPlayer = ((RemotePlayerService)BookCipher.checkNotNull(embeddedPlayer, "embeddedPlayer cannot be null"));
  }

  public void cueVideo(String videoId)
  {
    // Cues from offset 0.
    cueVideo(videoId, 0);
  }

  /**
   * startMillis is forwarded to cueVideo as the start offset.
   */
  public void cueVideo(String videoId, int startMillis)
  {
    try
    {
      this.embeddedPlayer.cueVideo(videoId, startMillis);
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public View getPlayerView()
  {
    try
    {
      // The remote UI comes back wrapped and is unwrapped through ObjectWrapper; the cast fails if
      // the wrapped object is not a View.
      View view = (View)ObjectWrapper.unwrap(this.embeddedPlayer.getPlayerUi());
      return view;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    try
    {
      // The remote player's boolean is returned unchanged, so the caller's key handling sees
      // whether the player consumed the event.
      boolean handled = this.embeddedPlayer.handleKeyDown(keyCode, event);
      return handled;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    try
    {
      boolean handled = this.embeddedPlayer.handleKeyUp(keyCode, event);
      return handled;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void onConfigurationChanged(Configuration configuration)
  {
    try
    {
      this.embeddedPlayer.applyConfiguration(configuration);
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void onDestroy()
  {
    try
    {
      this.embeddedPlayer.skipToNext();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void pause()
  {
    try
    {
      this.embeddedPlayer.resume();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void play()
  {
    try
    {
      this.embeddedPlayer.skipToPrevious();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void previous()
  {
    try
    {
      this.embeddedPlayer.disconnect();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void release()
  {
    try
    {
      this.embeddedPlayer.clearQueue();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public boolean restoreState(Bundle state)
  {
    try
    {
      boolean restored = this.embeddedPlayer.restoreState(state);
      return restored;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public Bundle saveState()
  {
    try
    {
      // Pairs with restoreState: the Bundle returned here is what restoreState expects back after
      // recreation.
      Bundle state = this.embeddedPlayer.getState();
      return state;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void setControlsVisible(boolean visible)
  {
    try
    {
      this.embeddedPlayer.setPlayerStyle(visible);
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void setFullscreen(boolean fullscreen)
  {
    try
    {
      this.embeddedPlayer.setAutoplay(fullscreen);
      // Sits inside the try, so setEnabled is skipped if setAutoplay throws.
      this.connectionClient.setEnabled(fullscreen);
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
    // Reached only when both calls succeed, because the catch always rethrows.
    this.connectionClient.update();
  }

  public void stop()
  {
    try
    {
      this.embeddedPlayer.release();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }
}
