package group;

import app.orm.Column;
import constraints.TableConstraint;

import java.util.Set;

/**
 * UNIQUE over several columns, named when the entity gives the group a name.
 */
public class NamedGroup extends TableConstraint {
    public final String name;
    public final Set<? extends Column> columns;

    public NamedGroup(String name, Set<? extends Column> columns) {
        this.name = name;
        this.columns = columns;
    }

    public NamedGroup(Set<? extends Column> columns) {
        this(null, columns);
    }

    @Override
    public String toSql() {
        // With a name this gives CONSTRAINT n UNIQUE(a, b); without one, UNIQUE(a, b). The name is
        // inserted without quoting.
        return (name == null ? "" : "CONSTRAINT " + name + " ") + "UNIQUE" + columnList(columns);
    }
}
