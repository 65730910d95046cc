package unnamed;

import android.os.IInterface;

/**
 * An object handed across the player's Binder interface (the IObjectWrapper descriptor of
 * ObjectWrapperStub): only its binder is of interest.
 */
public interface BinderHolder extends IInterface {
}
