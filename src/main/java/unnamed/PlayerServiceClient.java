package unnamed;

import android.content.Context;
import android.os.IBinder;

/**
 * The connection to the player service that DefaultPlayerFactory makes: it keeps what goes with
 * each request (developer key, the calling app's package name and client version) and the
 * listeners to tell. No player service comes with this build, so no binder is ever handed over:
 * getBinder() stays null and BookCipher.createPlayerService refuses it.
 */
public final class PlayerServiceClient implements PlayerServiceBridge {
	private final Context context;
	private final String key;
	private final String packageName;
	private final String clientVersion;
	private final ConnectionListener connectionListener;
	private final ConnectionFailedListener failedListener;
	private IBinder binder;
	private boolean enabled;

	public PlayerServiceClient(Context context, String key, String packageName, String clientVersion,
			ConnectionListener connectionListener, ConnectionFailedListener failedListener) {
		this.context = context;
		this.key = key;
		this.packageName = packageName;
		this.clientVersion = clientVersion;
		this.connectionListener = connectionListener;
		this.failedListener = failedListener;
	}

	public IBinder getBinder() {
		return binder;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Without a service binder there is no service to bring up to date.
	 */
	public void update() {
	}
}
