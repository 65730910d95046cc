/*
 * Picks one player factory for the whole process when this class is first loaded. createFactory
 * looks up a factory class by name through reflection and instantiates it, and falls back to
 * DefaultPlayerFactory when that class is not on the classpath. Callers get the chosen factory
 * from getInstance, then call createConnection for a bridge and createPlayer with that bridge.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class PlayerFactory {
    /**
     * Set once during class initialization; an exception thrown in createFactory surfaces as
     * ExceptionInInitializerError on first use of the class.
     */
    private static final PlayerFactory instance = createFactory();

    public static PlayerFactory getInstance() {
        return instance;
    }

    private static PlayerFactory createFactory() {
        PlayerFactory factory;
        try {
            // asSubclass throws ClassCastException if the named class is not a PlayerFactory; that
            // exception is not caught here.
            Class factoryClass = Class.forName(
                    "com.google.android.youtube.api.locallylinked.LocallyLinkedFactory").asSubclass(
                    PlayerFactory.class);
            try {
                factory = (PlayerFactory)factoryClass.newInstance();
            } catch (InstantiationException e) {
                // A class that is found but cannot be instantiated is treated as fatal rather than
                // falling back to the default.
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        } catch (ClassNotFoundException e) {
            factory = new DefaultPlayerFactory();
        }

        return factory;
    }

    public abstract PlayerServiceBridge createConnection(Context context, String key,
                                    ConnectionListener connectionListener, ConnectionFailedListener failedListener);

    public abstract RemotePlayerService createPlayer(Activity activity, PlayerServiceBridge bridge)
            throws ReportException;
}
