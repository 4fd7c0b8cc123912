package checks;

public final class NullChecks {

    private NullChecks() {
    }

    /** Never returns: the entity cannot be handled as it is. */
    public static void fail(Object entity) {
        // A null entity appears as "null" in the message.
        throw new IllegalStateException("Cannot handle the entity " + entity);
    }
}
