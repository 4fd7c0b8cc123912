package app.db;

/** The database or the entity mapping cannot do what was asked. */
public class DatabaseException extends RuntimeException {
    /**
     * Unchecked, so callers are not made to catch it.
     */
    public DatabaseException(String message) {
        super(message);
    }
}
