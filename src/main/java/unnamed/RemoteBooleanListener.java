/*
 * Binder interface for a callback that carries a single fullscreen flag and may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface RemoteBooleanListener extends IInterface
{
    public abstract void onFullscreenChanged(boolean fullscreen)
            throws RemoteException;
}
