/*
 * Service-client connection that also exposes its IBinder and can be switched on or off.
 */
package unnamed;

import android.os.IBinder;

public interface PlayerServiceBridge  extends ServiceClient {
    IBinder getBinder();

    void setEnabled(boolean enabled);

}
