package app.query;

import app.orm.Column;

import java.util.Arrays;
import java.util.List;

/**
 * One condition of a WHERE clause; its values are parameters ("?") passed with the query. isOr
 * joins it to the next condition with OR instead of AND.
 */
public class WhereCondition extends QueryPart {
    public final String sql;
    public final List<String> args;
    /**
     * False by default, so conditions join with AND.
     */
    public boolean or;

    public WhereCondition(String sql, String... args) {
        this.sql = sql;
        // With no args this is an empty list; no values are bound.
        this.args = Arrays.asList(args);
    }

    /**
     * The column equals the value; a null value matches NULL.
     */
    public static WhereCondition equalProperty(Column column, String value) {
        // In SQL, "= NULL" never matches, so a null value needs IS NULL.
        return value == null
                ? new WhereCondition(column.getColumnName() + " IS NULL")
                : new WhereCondition(column.getColumnName() + " = ?", value);
    }

    public WhereCondition asAnd() {
        or = false;
        return this;
    }

    public String getSql() {
        return sql;
    }

    public List<String> getArgs() {
        return args;
    }

    public boolean isOr() {
        return or;
    }
}
