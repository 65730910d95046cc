package unnamed;

/**
 * Told about the connection to the player service (given to PlayerFactory.createConnection).
 */
public interface ConnectionListener {
}
