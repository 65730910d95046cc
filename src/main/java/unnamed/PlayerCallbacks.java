/*
 * Callback contract carried over Binder for fullscreen changes, loading, playing, stopping and an
 * integer event; each method may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface PlayerCallbacks extends IInterface {
    public void onFullscreenChanged(boolean fullscreen) throws RemoteException;

    public void onLoaded() throws RemoteException;

    public void onPlaying() throws RemoteException;

    public void onIntEvent(int value) throws RemoteException;

    public void onStopped() throws RemoteException;
}
