/*
 * Renders a table-level FOREIGN KEY from one column to one column of another entity's table, with
 * the ON DELETE and ON UPDATE parts written from each action's sql text.
 */
package keys;

import annotations.ForeignKeys.ForeignKeyAction;
import app.orm.Column;
import app.schema.ParsedEntity;
import constraints.TableConstraint;

import java.util.Collections;

/**
 * FOREIGN KEY from one column to a column of another entity's table.
 */
public class ForeignKeyConstraint extends TableConstraint {
    public final Column column;
    public final Class<?> referencedEntity;
    public final Column referencedColumn;
    public final ForeignKeyAction onDelete;
    public final ForeignKeyAction onUpdate;

    public ForeignKeyConstraint(Column column, Class<?> referencedEntity, Column referencedColumn,
                                ForeignKeyAction onDelete, ForeignKeyAction onUpdate) {
        this.column = column;
        this.referencedEntity = referencedEntity;
        this.referencedColumn = referencedColumn;
        this.onDelete = onDelete;
        this.onUpdate = onUpdate;
    }

    @Override
    public String toSql() {
        // Wrapping each column in a singleton lets the shared columnList add the parentheses,
        // giving e.g. FOREIGN KEY(owner) REFERENCES t(id); the table name comes from parsing the
        // entity class on every call.
        return "FOREIGN KEY" + columnList(Collections.singleton(column))
                + " REFERENCES " + ParsedEntity.parse(referencedEntity).getTableName()
                + columnList(Collections.singleton(referencedColumn))
                + " ON DELETE " + onDelete.sql + " ON UPDATE " + onUpdate.sql;
    }
}
