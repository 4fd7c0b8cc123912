/*
 * Renders a column CHECK clause by putting the stored expression text, unchanged, inside CHECK(
 * and ).
 */
package constraint;

import constraints.ColumnConstraint;

/**
 * CHECK(expression) on one column.
 */
public class CheckConstraint extends ColumnConstraint {
    public final String expression;

    public CheckConstraint(String expression) {
        this.expression = expression;
    }

    @Override
    public String toSql() {
        return "CHECK(" + expression + ")";
    }
}
