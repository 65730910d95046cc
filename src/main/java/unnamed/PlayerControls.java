/*
 * Command contract declared as a Binder interface: loadVideo and cueVideo by id, then play, pause,
 * seekToStart and release. Each may raise RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface PlayerControls extends IInterface {

    public void loadVideo(String videoId) throws RemoteException;

    public void cueVideo(String videoId) throws RemoteException;

    public void play() throws RemoteException;

    public void pause() throws RemoteException;

    public void seekToStart() throws RemoteException;

    public void release() throws RemoteException;

}
