/*
 * Renders a bare column UNIQUE clause; it has no fields, so every instance renders the same text.
 */
package constraint;

import constraints.ColumnConstraint;

/**
 * UNIQUE on one column.
 */
public class UniqueConstraint extends ColumnConstraint {

    public static UniqueConstraint create() {
        return new UniqueConstraint();
    }

    @Override
    public String toSql() {
        return "UNIQUE";
    }
}
