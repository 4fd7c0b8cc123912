/*
 * A typed column whose value must match a column of another entity. The constructor resolves that
 * entity and column, fails if the column is missing, and attaches a ForeignKeyConstraint.
 * addSchema emits the base schema and then two SQLite triggers, before insert and before update.
 * They abort with FAIL when no foreign row holds the new value. With ENTITY_VALUE_UPDATED, the
 * update check runs only when the value actually changes.
 */
package app.orm;

import app.schema.ParsedEntity;

import schema.TableDefinition;

import annotations.ForeignKeys.ForeignKeyAction;
import annotations.UpdateTrigger;

import keys.ForeignKeyConstraint;

import app.sql.SqlStatement;

import java.lang.reflect.Field;

public class ForeignKeyColumn extends TypedColumn {

    public ParsedEntity foreignEntity;
    public Column foreignColumn;
    public UpdateTrigger.TriggerEvent onUpdateAction;

    public ForeignKeyColumn(Class<?> entityClass, String columnName, ColumnType columnType, Field entityField, Class<?> foreignEntityClass, String foreignColumnName, ForeignKeyAction onDeleteEvent, UpdateTrigger.TriggerEvent onUpdateEvent) {
        super(entityClass, columnName, columnType, entityField);
        // The foreign entity is parsed at construction, so the referenced class must be parseable
        // by then.
        foreignEntity = ParsedEntity.parse(foreignEntityClass);
        foreignColumn = foreignEntity.getColumns().getColumn(foreignColumnName);
        if (foreignColumn == null) {
            throw new IllegalStateException("Field '" + foreignColumnName + "' in Entity '" + foreignEntity.getTableName() + "' referenced from '" + columnName + "' in Entity '" + getParsedEntity().getTableName() + "' not found.");
        } else {
            // The constraint always gets NO_ACTION for updates; the update event is kept
            // separately for the triggers.
            addConstraint(new ForeignKeyConstraint(this, foreignEntityClass, foreignColumn, ForeignKeyAction.NO_ACTION, onDeleteEvent));
            onUpdateAction = onUpdateEvent;
        }
    }

    @Override
    public void addSchema(TableDefinition table) {
        super.addSchema(table);
        StringBuilder triggerStatementBuilder = new StringBuilder();
        StringBuilder insertTriggerBuilder = new StringBuilder();
        StringBuilder conditionBuilder = new StringBuilder();
        // Trigger names embed the table and column; table 'orders' with column 'userId' gives
        // deletable_foreignkey_update_orders_userId and deletable_foreignkey_insert_orders_userId.
        triggerStatementBuilder.append("CREATE TRIGGER deletable_foreignkey_update_");
        triggerStatementBuilder.append(getParsedEntity().getTableName());
        triggerStatementBuilder.append("_");
        triggerStatementBuilder.append(getColumnName());
        insertTriggerBuilder.append("CREATE TRIGGER deletable_foreignkey_insert_");
        insertTriggerBuilder.append(getParsedEntity().getTableName());
        insertTriggerBuilder.append("_");
        insertTriggerBuilder.append(getColumnName());
        triggerStatementBuilder.append(" BEFORE UPDATE ON ");
        triggerStatementBuilder.append(getParsedEntity().getTableName());
        triggerStatementBuilder.append(" BEGIN ");
        insertTriggerBuilder.append(" BEFORE INSERT ON ");
        insertTriggerBuilder.append(getParsedEntity().getTableName());
        insertTriggerBuilder.append(" BEGIN ");
        // sqlite_master only supplies rows for the SELECT, so RAISE fires whenever the WHERE
        // condition holds. That is, it fires when the count of foreign rows equal to new value is
        // zero.
        conditionBuilder.append("SELECT RAISE(FAIL, 'No row found in the foreign table matching the given value (FOREIGN constraint failed)') ");
        conditionBuilder.append("FROM ");
        conditionBuilder.append("sqlite_master");
        conditionBuilder.append(" ");
        conditionBuilder.append("WHERE (");
        conditionBuilder.append("SELECT COUNT(");
        conditionBuilder.append(foreignColumn.getColumnName());
        conditionBuilder.append(") FROM ");
        conditionBuilder.append(foreignEntity.getTableName());
        conditionBuilder.append(" ");
        conditionBuilder.append("WHERE ");
        conditionBuilder.append(foreignEntity.getTableName());
        conditionBuilder.append(".");
        conditionBuilder.append(foreignColumn.getColumnName());
        conditionBuilder.append(" == ");
        conditionBuilder.append("new.");
        conditionBuilder.append(getColumnName());
        // In this mode the update trigger also requires new value != old value, so an update that
        // keeps the value skips the check; inserts are always checked.
        if (onUpdateAction == UpdateTrigger.TriggerEvent.ENTITY_VALUE_UPDATED) {
            // We only want to check if the value changes
            triggerStatementBuilder.append(conditionBuilder);
            triggerStatementBuilder.append(") == 0 AND new.");
            triggerStatementBuilder.append(getColumnName());
            triggerStatementBuilder.append("!=");
            triggerStatementBuilder.append("old.");
            triggerStatementBuilder.append(getColumnName());
            triggerStatementBuilder.append(";");
            triggerStatementBuilder.append(" END");
            insertTriggerBuilder.append(conditionBuilder.append(") == 0;").append("END"));
        } else {
            // Otherwise both triggers share the same completed condition, and every update is
            // checked.
            conditionBuilder.append(") == 0;");
            conditionBuilder.append("END");
            insertTriggerBuilder.append(conditionBuilder);
            triggerStatementBuilder.append(conditionBuilder);
        }
        // Added as extra statements after the column schema, with the insert trigger first.
        table.addExtra(new SqlStatement(insertTriggerBuilder.toString()));
        table.addExtra(new SqlStatement(triggerStatementBuilder.toString()));
    }
}
