package annotation;

/**
 * Where a column's default value applies.
 */
public final class Default {

    private Default() {
    }

    /**
     * BOTH is the default of DefaultValue.direction.
     */
    public enum Mode {
        /** Only when a NULL is read from the database. */
        FROM_DATABASE,
        /** Only in the schema, for rows written without a value. */
        TO_DATABASE,
        /** Both. */
        BOTH
    }
}
