/*
 * Binder interface with a single notifyCallback method taking a registry, an integer code, three
 * strings and a Bundle of extras.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ServiceCallbacks extends IInterface {

    public abstract void notifyCallback(BinderRegistry registry,
                                        int code, String first, String second,
                                        String third, Bundle extras)
            throws RemoteException;
}
