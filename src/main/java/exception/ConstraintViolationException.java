package exception;

import app.db.DatabaseException;

/** A value breaks a constraint of its column. */
public class ConstraintViolationException extends DatabaseException {
    /**
     * Carries only a message, with no cause attached.
     */
    public ConstraintViolationException(String message) {
        super(message);
    }
}
