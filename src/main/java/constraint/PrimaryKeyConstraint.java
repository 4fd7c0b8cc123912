package constraint;

import constraints.ColumnConstraint;

/**
 * PRIMARY KEY of one column; withoutReuse adds AUTOINCREMENT, so ids of deleted rows are not
 * handed out again.
 */
public class PrimaryKeyConstraint extends ColumnConstraint {
    public final boolean autoIncrement;

    public PrimaryKeyConstraint(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public static PrimaryKeyConstraint create() {
        return new PrimaryKeyConstraint(false);
    }

    public static PrimaryKeyConstraint withoutReuse() {
        return new PrimaryKeyConstraint(true);
    }

    @Override
    public String toSql() {
        // In SQLite, AUTOINCREMENT is accepted only on an INTEGER PRIMARY KEY column. create()
        // leaves it off, so ids of deleted rows may be reused.
        return autoIncrement ? "PRIMARY KEY AUTOINCREMENT" : "PRIMARY KEY";
    }
}
