/*
 * Pairs a value with a PersistAction, ABORT_PERSIST or CONTINUE_PERSIST; both public fields are
 * set once by the constructor.
 */
package app.persist;

public class PersistResult<T> {
    public enum PersistAction {
        ABORT_PERSIST,
        CONTINUE_PERSIST
    }

    public PersistAction action;
    public T value;

    public PersistResult(T value, PersistAction action) {
        this.value = value;
        this.action = action;
    }

    public T getValue() {
        return value;
    }

    public PersistAction getAction() {
        return action;
    }
}
