package unnamed;

/**
 * Told when the connection to the player service cannot be made (given to
 * PlayerFactory.createConnection).
 */
public interface ConnectionFailedListener {
}
