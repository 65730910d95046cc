package unnamed;

import android.os.IBinder;

/**
 * An object passed across the player's Binder interface inside this process: the binder is the
 * wrapper itself, so the receiving side gets the object back with unwrap.
 */
public final class ObjectWrapper extends ObjectWrapperStub {
	private final Object wrapped;

	ObjectWrapper(Object wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * The object inside holder; a holder that is no ObjectWrapper of this process has none to give.
	 */
	public static Object unwrap(BinderHolder holder) {
		IBinder binder = holder.asBinder();
		if (binder instanceof ObjectWrapper) {
			return ((ObjectWrapper) binder).wrapped;
		}
		throw new IllegalArgumentException("not a wrapped object of this process");
	}
}
