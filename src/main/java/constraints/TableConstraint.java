package constraints;

import app.constraint.Constraint;
import app.orm.Column;

import java.util.Collection;
import java.util.Iterator;

/**
 * A constraint written after all columns of a table, over one or more columns.
 */
public abstract class TableConstraint extends Constraint {

    /**
     * Columns appear in iteration order, comma-separated inside parentheses, e.g. (a, b). An empty
     * collection gives ().
     */
    public static String columnList(Collection<? extends Column> columns) {
        StringBuilder sb = new StringBuilder("(");
        for (Iterator<? extends Column> it = columns.iterator(); it.hasNext(); ) {
            sb.append(it.next().getColumnName());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append(")").toString();
    }
}
