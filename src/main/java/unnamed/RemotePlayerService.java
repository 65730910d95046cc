/*
 * Binder interface of a remote video player. It covers queueing and loading videos, playback
 * control, key and configuration forwarding, listener registration, and saving and restoring
 * state. Every method declares RemoteException, so any call can fail on the binder and callers
 * must handle that. DefaultPlayerFactory.createPlayer returns objects of this type.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

import java.util.List;

public interface RemotePlayerService extends IInterface {
    void applyConfiguration(Configuration config) throws RemoteException;

    void cueVideo(String videoId, int startMillis) throws RemoteException;

    void selectVideo(String videoId) throws RemoteException;

    /**
     * videoList is a raw List, so its element type is not checked at compile time; loadVideos
     * below takes the same raw type.
     */
    void cueVideoList(List videoList, int startIndex, int startMillis) throws RemoteException;

    void cueVideos(String videoId, int startIndex, int startMillis) throws RemoteException;

    void clearQueue() throws RemoteException;

    void disconnect() throws RemoteException;

    /**
     * The player UI comes back as a BinderHolder, not as a View.
     */
    BinderHolder getPlayerUi() throws RemoteException;

    boolean handleKeyDown(int keyCode, KeyEvent event) throws RemoteException;

    boolean handleKeyUp(int keyCode, KeyEvent event) throws RemoteException;

    boolean isFullscreen() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPlayingAd() throws RemoteException;

    void loadVideo(String videoId, int startMillis) throws RemoteException;

    void loadVideoAt(String videoId, int position, int seekTo) throws RemoteException;

    void loadVideos(List videoList, int startIndex, int startMillis) throws RemoteException;

    void nextVideo() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    void previousVideo() throws RemoteException;

    void release() throws RemoteException;

    void resume() throws RemoteException;

    /**
     * State goes in and out as a Bundle, here and in getState; the boolean returned is whatever
     * the implementation reports.
     */
    boolean restoreState(Bundle state) throws RemoteException;

    void seekTo(int timeMillis) throws RemoteException;

    void setAutoplay(boolean autoplay) throws RemoteException;

    void setFullscreen(boolean fullscreen) throws RemoteException;

    /**
     * Each listener setter takes its own callback type: RemoteBooleanListener here, and
     * PlayerCallbacks, PlayerControls and PlayerEvents below.
     */
    void setFullscreenListener(RemoteBooleanListener listener) throws RemoteException;

    void setLooping(boolean looping) throws RemoteException;

    void setPlaybackListener(PlayerCallbacks listener) throws RemoteException;

    void setPlaybackRate(int rate) throws RemoteException;

    void setPlayerStyle(boolean style) throws RemoteException;

    void setPlaylistListener(PlayerControls playerControls) throws RemoteException;

    void setShuffle(boolean shuffle) throws RemoteException;

    void setSubtitleMode(int mode) throws RemoteException;

    void setVolumeListener(PlayerEvents listener) throws RemoteException;

    void stop() throws RemoteException;

    void skipToNext() throws RemoteException;

    void skipToPrevious() throws RemoteException;

    void setVolume(int level) throws RemoteException;

    int getCurrentTime() throws RemoteException;

    int getDuration() throws RemoteException;

    int getPlaybackState() throws RemoteException;

    Bundle getState() throws RemoteException;
}
