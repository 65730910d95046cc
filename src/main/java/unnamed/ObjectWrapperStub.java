/*
 * Binder stub registered under the IObjectWrapper descriptor string, so queryLocalInterface finds
 * it within the same process. asInterface returns that local object when it is a BinderHolder,
 * wraps any other binder in a BinderWrapper, and maps null to null.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ObjectWrapperStub extends Binder implements BinderHolder {
	public ObjectWrapperStub() {
		attachInterface(this, "com.google.android.youtube.player.internal.dynamic.IObjectWrapper");
	}

	public static BinderHolder asInterface(IBinder iBinder) {
		BinderHolder binderHolder = null;
		if (iBinder == null) {
			binderHolder = null;
		} else {
			IInterface interface_ = iBinder.queryLocalInterface("com.google.android.youtube.player.internal.dynamic.IObjectWrapper");
			if (interface_ != null && interface_ instanceof BinderHolder) {
				binderHolder = (BinderHolder) interface_;
			} else {
				binderHolder = new BinderWrapper(iBinder);
			}
		}
		return binderHolder;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int j)
			throws RemoteException {
		boolean binderHolder = false;
		// For this one transaction code the reply carries only the descriptor string; every other
		// code goes to Binder's default handling.
		switch (i) {
		case 1598968902: {
			parcel2.writeString("com.google.android.youtube.player.internal.dynamic.IObjectWrapper");
			binderHolder = true;
			break;
		}
		default: {
			binderHolder = super.onTransact(i, parcel, parcel2, j);
			break;
		}
		}
		return binderHolder;
	}
}
