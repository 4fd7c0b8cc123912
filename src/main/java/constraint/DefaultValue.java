package constraint;

import annotation.Default;
import constraints.ColumnConstraint;

/**
 * A column's default value: in the schema (DEFAULT) unless the mode is FROM_DATABASE, and on
 * reading a NULL unless the mode is TO_DATABASE.
 */
public class DefaultValue extends ColumnConstraint {
    public final String value;
    public final Default.Mode mode;

    public DefaultValue(String value, Default.Mode mode) {
        this.value = value;
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public Default.Mode getMode() {
        return mode;
    }

    @Override
    public String toSql() {
        // FROM_DATABASE gives an empty string, so no DEFAULT clause is written. Otherwise value
        // goes into the SQL as written, so text values need their own quotes.
        return mode == Default.Mode.FROM_DATABASE ? "" : "DEFAULT " + value;
    }
}
