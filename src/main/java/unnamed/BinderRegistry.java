/*
 * Binder interface with a single call that registers an IBinder under a string name; the call can
 * throw RemoteException.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface BinderRegistry extends IInterface
{
    public abstract void registerService(String name, IBinder binder)
            throws RemoteException;
}
