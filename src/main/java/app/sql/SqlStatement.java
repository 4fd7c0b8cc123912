package app.sql;

import sql.SqlFragment;

/**
 * A statement given as text, such as a trigger.
 */
public class SqlStatement implements SqlFragment {
    public final String sql;

    public SqlStatement(String sql) {
        this.sql = sql;
    }

    @Override
    public String toSql() {
        // Returned as given, with no check or escaping.
        return sql;
    }
}
