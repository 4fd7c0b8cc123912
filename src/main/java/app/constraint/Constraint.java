package app.constraint;

/**
 * A rule of the schema, written into the CREATE TABLE statement by {@link #toSql()}.
 */
public abstract class Constraint {

    public abstract String toSql();

    /**
     * Printing a constraint gives its SQL.
     */
    @Override
    public String toString() {
        return toSql();
    }
}
