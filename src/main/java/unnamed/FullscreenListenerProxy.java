/*
 * Client-side Binder proxy for the fullscreen listener. onFullscreenChanged writes the interface
 * token and the flag as 1 or 0 into pooled Parcels, sends transaction code 1, which the stub
 * decodes, then rethrows any exception the remote side reported; both Parcels are recycled in
 * every case.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class FullscreenListenerProxy implements RemoteBooleanListener {

    private IBinder remote;

    FullscreenListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    "com.google.android.youtube.player.internal.IOnFullscreenListener");
            data.writeInt(fullscreen ? 1 : 0);
            remote.transact(
                    1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
