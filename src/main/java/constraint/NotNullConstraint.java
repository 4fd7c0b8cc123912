/*
 * Renders a NOT NULL column constraint and adds an ON CONFLICT clause, named after the enum
 * constant, unless the action is NONE.
 */
package constraint;

import annotations.NotNull.OnConflict;
import constraints.ColumnConstraint;

/**
 * NOT NULL, with an optional ON CONFLICT clause.
 */
public class NotNullConstraint extends ColumnConstraint {
    public final OnConflict onConflict;

    public NotNullConstraint() {
        this(OnConflict.NONE);
    }

    public NotNullConstraint(OnConflict onConflict) {
        this.onConflict = onConflict;
    }

    public static NotNullConstraint create() {
        return new NotNullConstraint();
    }

    @Override
    public String toSql() {
        // Any action other than NONE is written by its enum name, so constant names must match the
        // SQL keywords.
        return onConflict == OnConflict.NONE ? "NOT NULL" : "NOT NULL ON CONFLICT " + onConflict.name();
    }
}
