package unnamed;

/**
 * Unchecked form of the RemoteException a player call met when the service died.
 */
public final class PlayerRemoteException extends RuntimeException {
	public PlayerRemoteException(Throwable cause) {
		super(cause);
	}
}
