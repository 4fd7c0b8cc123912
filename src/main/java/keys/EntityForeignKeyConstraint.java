/*
 * Renders a table-level FOREIGN KEY from several local columns to columns of another entity's
 * table. The ON DELETE and ON UPDATE parts are written from each action's sql text.
 */
package keys;

import annotations.ForeignKeys.ForeignKeyAction;
import app.orm.Column;
import app.schema.ParsedEntity;
import constraints.TableConstraint;

import java.util.List;

/**
 * FOREIGN KEY from the columns that hold a referenced entity's keys to those keys.
 */
public class EntityForeignKeyConstraint extends TableConstraint {
    public final Class<?> referencedEntity;
    public final List<Column> columns;
    public final List<Column> referencedColumns;
    public final ForeignKeyAction onDelete;
    public final ForeignKeyAction onUpdate;

    public EntityForeignKeyConstraint(Class<?> referencedEntity, List<Column> columns, List<Column> referencedColumns,
                                      ForeignKeyAction onDelete, ForeignKeyAction onUpdate) {
        this.referencedEntity = referencedEntity;
        this.columns = columns;
        this.referencedColumns = referencedColumns;
        this.onDelete = onDelete;
        this.onUpdate = onUpdate;
    }

    @Override
    public String toSql() {
        // The two lists are matched by position and must be the same length, e.g. FOREIGN KEY(a,
        // b) REFERENCES t(x, y); the table name is found by parsing the entity class on every
        // call.
        return "FOREIGN KEY" + columnList(columns)
                + " REFERENCES " + ParsedEntity.parse(referencedEntity).getTableName() + columnList(referencedColumns)
                + " ON DELETE " + onDelete.sql + " ON UPDATE " + onUpdate.sql;
    }
}
