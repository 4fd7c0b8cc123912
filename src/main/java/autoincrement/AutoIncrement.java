package autoincrement;

import constraints.ColumnConstraint;

/**
 * AUTOINCREMENT on a key column, whose value the database picks.
 */
public class AutoIncrement extends ColumnConstraint {

    @Override
    public String toSql() {
        // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
        return "AUTOINCREMENT";
    }
}
