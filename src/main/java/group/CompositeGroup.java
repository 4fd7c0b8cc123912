/*
 * Renders a table-level composite PRIMARY KEY; columns are listed in the set's iteration order,
 * e.g. PRIMARY KEY(a, b).
 */
package group;

import app.orm.Column;
import constraints.TableConstraint;

import java.util.Set;

/**
 * PRIMARY KEY over several columns.
 */
public class CompositeGroup extends TableConstraint {
    public final Set<? extends Column> columns;

    public CompositeGroup(Set<? extends Column> columns) {
        this.columns = columns;
    }

    @Override
    public String toSql() {
        return "PRIMARY KEY" + columnList(columns);
    }
}
