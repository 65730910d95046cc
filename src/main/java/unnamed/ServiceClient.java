package unnamed;

/**
 * Client of the remote player service.
 */
public interface ServiceClient {
	/**
	 * Brings the service up to date with the client's state after it was changed.
	 */
	void update();
}
