/*
 * Binder interface with three no-argument notifications, onBuffering, onEnded and onError, each
 * able to throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface PlayerEvents extends IInterface {
    public abstract void onBuffering() throws RemoteException;

    public abstract void onEnded() throws RemoteException;

    public abstract void onError() throws RemoteException;
}
