/*
 * Static factories for the statement builders: createTable starts a CreateTableStatement for a
 * table name, and where wraps conditions in a ConditionSet.
 */
package sql;

import app.condition.ConditionSet;
import app.query.WhereCondition;
import schema.CreateTableStatement;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Entry points of the statement builders.
 */
public final class SqlBuilder {

    private SqlBuilder() {
    }

    public static CreateTableStatement createTable(String tableName) {
        return new CreateTableStatement(tableName);
    }

    public static ConditionSet where(WhereCondition... conditions) {
        // A null varargs array gives an empty set; the LinkedHashSet keeps the given order and
        // drops equal repeats, e.g. where(a, b, a) holds a, b.
        return new ConditionSet(new LinkedHashSet<>(conditions == null ? Arrays.<WhereCondition>asList() : Arrays.asList(conditions)));
    }
}
