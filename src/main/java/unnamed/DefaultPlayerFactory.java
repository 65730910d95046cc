/*
 * Default player factory: it builds the service connection from the caller's context and package
 * details, then creates the player from whatever binder the given bridge exposes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class DefaultPlayerFactory extends PlayerFactory {
    @Override
    public final PlayerServiceBridge createConnection(Context context, String key, ConnectionListener connectionListener, ConnectionFailedListener failedListener) {
        // The package name and client version are read from the context, so callers pass only the
        // key and the two listeners.
        return new PlayerServiceClient(context, key, context.getPackageName(), ClientInfo.getClientVersion(context), connectionListener, failedListener);
    }

    @Override
    public final RemotePlayerService createPlayer(Activity activity, PlayerServiceBridge bridge) throws  ReportException{
        return  BookCipher.createPlayerService(activity, bridge.getBinder());
    }
}
