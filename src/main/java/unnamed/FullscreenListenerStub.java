/*
 * Receiving side of the fullscreen listener. For code 1598968902 it replies with the interface
 * token. Case 1 has no body and falls through to code that checks the token, reads the flag (any
 * non-zero is true), calls the subclass's onFullscreenChanged and writes an exception-free reply.
 * Other codes go to Binder.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FullscreenListenerStub extends Binder implements
        RemoteBooleanListener {

    @Override
    public boolean onTransact(int code, Parcel data,
            Parcel reply, int flags) throws RemoteException {
        switch (code) {
        default:
            return super.onTransact(code, data, reply,
                    flags);
        case 1598968902:
            reply
                    .writeString("com.google.android.youtube.player.internal.IOnFullscreenListener");
            return true;
        case 1:
        }
        data
                .enforceInterface("com.google.android.youtube.player.internal.IOnFullscreenListener");
        boolean result = data.readInt() != 0;
        onFullscreenChanged(result);
        reply.writeNoException();
        return true;
    }
}
