/*
 * Stores an entity's Map field, whose keys are other entities, in a separate join table named
 * after the owner table and the column. initialize must run first. It builds the owner link, the
 * key-entity link, the value column and the join table name, which every other method here uses.
 * addSchema creates that table from the two links and the value column. saveValue queues a delete
 * of the owner's rows and, for a non-empty map, one inserted row per entry. readValue queries the
 * table by the owner's keys and loads each key entity with a further query.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.query.OrderBy;
import app.query.QueryPart;

import app.schema.ParsedEntity;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

import schema.CreateTableStatement;
import schema.TableDefinition;

import annotations.ForeignKeys.ForeignKeyAction;
import app.condition.ConditionSet;

import constraint.NotNullConstraint;

import group.CompositeGroup;

import save.SaveContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityMapColumn extends MapCollectionColumn {

    /**
     * Entity class used for the map keys.
     */
    public Class valueEntityClass;
    public EntityColumn ownerLink;
    public EntityColumn valueLink;
    public TypedColumn valueColumn2;
    /**
     * Storage of map values: SERIALIZED goes through the value serializer, and any other kind
     * stores the value's toString().
     */
    public TypedColumn.ColumnType valueStorage;
    /**
     * When true, readValue adds ORDER BY ROWID to the join-table query.
     */
    public boolean useRowId;

    public EntityMapColumn(Class<?> entityClass, String columnName, Class valueEntityClass, TypedColumn.ColumnType valueStorage, Field entityField) {
        super(entityClass, columnName, TypedColumn.ColumnType.ENTITY, valueStorage, entityField);
        validateMapType();
        this.valueEntityClass = valueEntityClass;
        this.valueStorage = valueStorage;
    }

    /**
     * Static accessors used by the queued operations; they return null until initialize has run.
     */
    public static EntityColumn getOwnerLink(EntityMapColumn column) {
        return column.ownerLink;
    }

    public static EntityColumn getValueLink(EntityMapColumn column) {
        return column.valueLink;
    }

    public static TypedColumn getValueColumn(EntityMapColumn column) {
        return column.valueColumn2;
    }

    public static TypedColumn.ColumnType getValueStorage(EntityMapColumn column) {
        return column.valueStorage;
    }

    @Override
    public void saveValue(final Entity entity, final SaveContext transaction,
                          final SQLiteOpenHelper sqLiteOpenHelper, final String columnName,
                          final Object columnValue) {
        if (columnValue != null) {
            Map valueMap = (Map) columnValue;
            boolean mapChanged = hasMapChanged(entity, valueMap);
            // An unchanged map is skipped only on updates; on other saves the rows are always
            // rewritten.
            if (!mapChanged && transaction.isUpdate()) {
                return;
            }
            // Checked before anything is queued, so a misconfigured column fails without deleting
            // existing rows.
            if (valueStorage == TypedColumn.ColumnType.SERIALIZED && getValueSerializer() == null) {
                throw new IllegalStateException("Value of map column '" + getColumnName() + "' is SERIALIZED but no serializer is given");
            }
            // The deletion is queued even for an empty map, so saving an empty map clears all of
            // the owner's rows. A null field value queues nothing and leaves the rows in place.
            transaction.addDeletion(new SaveContext.Operation("CollectionDeletion-" + getColumnName()) {
                @Override
                public void execute(SQLiteDatabase database) {
                    ConditionSet criteria = getEntityJoinCriteria(entity, getOwnerLink(EntityMapColumn.this));
                    database.execSQL("DELETE FROM " + joinTableName + " " + criteria.toSql(true), criteria.getArgs());
                }
            });
            if (valueMap.size() == 0) {
                return;
            }
            transaction.addInsertion(new SaveContext.Operation("CollectionInsertion-" + getColumnName()) {
                @Override
                public void execute(SQLiteDatabase database) {
                    List<String> bindings = new ArrayList<String>();
                    // Values of the owner's key columns, bound first
                    List<String> identities = new ArrayList<String>();
                    // Owner key columns
                    Map<Integer, Column> clueMap = new LinkedHashMap<Integer, Column>();
                    // The owner key columns take the first placeholders. Their values come from
                    // the owner entity's referenced columns, converted to strings.
                    for (EntityColumn.DualBindingColumn binding : (Set<EntityColumn.DualBindingColumn>) getOwnerLink(EntityMapColumn.this).getBindings()) {
                        bindings.add(binding.getOwnColumn().getColumnName());
                        identities.add(binding.getReferencedColumn().getStringValue(entity));
                    }
                    // Each key-link column records its placeholder index before being appended.
                    // Example: one owner key and two key-entity keys give bindings [owner, k1, k2]
                    // and clueMap 2→k1, 3→k2, and the value is then appended at 4.
                    for (EntityColumn.DualBindingColumn binding : (Set<EntityColumn.DualBindingColumn>) getValueLink(EntityMapColumn.this).getBindings()) {
                        clueMap.put(bindings.size() + 1, binding.getReferencedColumn()); // Bindings are counted in order of adding starting at 1
                        bindings.add(binding.getOwnColumn().getColumnName());
                    }
                    // The map value is bound last
                    bindings.add(getValueColumn(EntityMapColumn.this).getColumnName());
                    // The column names are passed in bind order, so placeholder positions match
                    // the indexes computed above.
                    SQLiteStatement statement = database.compileStatement(buildInsertSql(joinTableName, bindings.toArray(new String[bindings.size()])));
                    // Owner values are bound once; SQLiteStatement keeps bindings across execute
                    // calls, so only key and value placeholders are rebound per entry.
                    int counter = 1;
                    for (String identity : identities) {
                        statement.bindString(counter++, identity);
                    }
                    Map tmpMap = (Map) columnValue;
                    // Begins a transaction only when none is active, so all entries commit
                    // together. Inside an outer transaction, the commit is left to the caller.
                    boolean localTransaction = database.inTransaction();
                    if (!localTransaction) {
                        database.beginTransaction();
                    }
                    try {
                    // The value placeholder is last, at index bindings.size(); in the example
                    // above, 4.
                    int valueBinding = bindings.size();
                    if (getValueStorage(EntityMapColumn.this) == TypedColumn.ColumnType.SERIALIZED) {
                        for (Map.Entry<Entity, Object> entityObjectEntry : (Iterable<Map.Entry<Entity, Object>>) tmpMap.entrySet()) {
                            for (Map.Entry<Integer, Column> keyVal : clueMap.entrySet()) {
                                statement.bindString(keyVal.getKey(), keyVal.getValue().getStringValue(entityObjectEntry.getKey()));
                            }
                            statement.bindString(valueBinding, valueSerializer.serialize(entityObjectEntry.getValue()));
                            statement.execute();
                        }
                    } else {
                        for (Map.Entry<Entity, Object> entityObjectEntry : (Iterable<Map.Entry<Entity, Object>>) tmpMap.entrySet()) {
                            for (Map.Entry<Integer, Column> keyVal : clueMap.entrySet()) {
                                statement.bindString(keyVal.getKey(), keyVal.getValue().getStringValue(entityObjectEntry.getKey()));
                            }
                            // Non-serialized values are stored as toString(); a null map value
                            // throws NullPointerException here.
                            statement.bindString(valueBinding, entityObjectEntry.getValue().toString());
                            statement.execute();
                        }
                    }
                    // Marks success only for a transaction begun here; the finally block ends it
                    // even when an insert throws.
                    if (!localTransaction) {
                        database.setTransactionSuccessful();
                    }
                    } finally {
                        if (!localTransaction) {
                            database.endTransaction();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initialize() {
        // Join rows need an owner key, so an owner without primary keys is rejected before any
        // link is built.
        if (getParsedEntity().getColumns().getPrimaryKeyCount() == 0) {
            throw new IllegalStateException("To use a collection in an Entity the Entity needs to have at least one primary key. Either add primary keys or add a long annotated with @RowID to Entity '" + getEntityClass().getSimpleName() + "'");
        }
        // The owner link references the owning class and is named after its table; the value link
        // references the key entity class under this column's name.
        ownerLink = new EntityColumn(getEntityClass(), getParsedEntity().getTableName(), null, getEntityClass(), ForeignKeyAction.RESTRICT, ForeignKeyAction.NO_ACTION);
        ownerLink.addConstraint(NotNullConstraint.create()); // We require an owner at any time
        valueLink = new EntityColumn(valueEntityClass, getColumnName(), null, valueEntityClass, ForeignKeyAction.RESTRICT, ForeignKeyAction.NO_ACTION);
        // Example: column 'scores' on table 'player' gives a value column 'scores_Value' and a
        // join table 'player_scores'.
        valueColumn2 = new TypedColumn(getEntityClass(), getColumnName() + "_Value", valueStorage, null);
        joinTableName = getParsedEntity().getTableName() + "_" + getColumnName();
    }

    @Override
    public Object readValue(Cursor cursor, SQLiteOpenHelper helper, String columnName,
                            Entity entity) {
        // Selects only the key-link columns and the value column; the owner columns serve only as
        // criteria.
        Set<Column> set = new HashSet<>();
        for (EntityColumn.DualBindingColumn keyClue : (Set<EntityColumn.DualBindingColumn>) valueLink.getBindings()) {
            set.add(keyClue.getOwnColumn());
        }
        set.add(valueColumn2);
        Column[] includeColumns = set.toArray(new Column[set.size()]);
        Cursor linkCursor;
        if (useRowId) {
            Set<QueryPart> orderByRowId = new HashSet<>();
            orderByRowId.addAll(getJoinCriteria(cursor, ownerLink).asSet());
            orderByRowId.add(new OrderBy("ROWID"));
            linkCursor = getParsedEntity().rawQuery2(helper, false, includeColumns, joinTableName, orderByRowId.toArray(new QueryPart[orderByRowId.size()]));
        } else {
            linkCursor = getParsedEntity().rawQuery2(helper, false, includeColumns, joinTableName, getJoinCriteria(cursor, ownerLink).toQueryParts());
        }
        // Entries go into the map that getOrCreateMap returns for this entity.
        Map map = getOrCreateMap(entity);
        ParsedEntity clueEntity = ParsedEntity.parse(valueEntityClass);
        try {
            if (linkCursor.moveToFirst()) {
                int clueColumn = linkCursor.getColumnIndex(valueColumn2.getColumnName());
                do {
                    // Each row runs a separate query on the key entity's table using that row's
                    // link values, and the first match becomes the key. A later row with an equal
                    // key replaces the earlier value.
                    Object key = clueEntity.queryFirst(helper, true, getJoinCriteria(linkCursor, valueLink).toQueryParts());
                    Object value = valueColumn2.convertValue(linkCursor.getString(clueColumn));
                    map.put(key, value);
                } while (linkCursor.moveToNext());
            }
        } finally {
            // Closed in finally so the cursor is released even when a key query or conversion
            // throws.
            linkCursor.close();
        }
        return map;
    }

    @Override
    public void setKeySerializer(Serializer keySerializer) {
        // Keys in this column are always entities, so any key serializer is refused.
        throw new IllegalStateException("EntityToSimpleMapColumn doesn't allow a KeySerializer (this is most likely a parsing error - if the " +
                "key is serialized SimpleToSimpleMapColumn should be used.");
    }

    @Override
    public void addSchema(TableDefinition table) {
        CreateTableStatement statement = new CreateTableStatement(joinTableName);
        // The table gets the owner link columns, then the key link columns, then the value column,
        // plus both links' table constraints.
        ownerLink.addSchema(statement);
        valueLink.addSchema(statement);
        statement.addColumn(new TableDefinition.ColumnDefinition(valueColumn2));
        statement.addConstraints(ownerLink.getOtherConstraints());
        statement.addConstraints(valueLink.getOtherConstraints());
        Set<Column> constraintColumns = new HashSet<>();
        for (EntityColumn.DualBindingColumn binding : (Set<EntityColumn.DualBindingColumn>) ownerLink.getBindings()) {
            constraintColumns.add(binding.getOwnColumn());
        }
        for (EntityColumn.DualBindingColumn binding : (Set<EntityColumn.DualBindingColumn>) valueLink.getBindings()) {
            constraintColumns.add(binding.getOwnColumn());
        }
        // One CompositeGroup covers the own columns of both links; the value column is left out of
        // it.
        statement.addConstraint(new CompositeGroup(constraintColumns));
        table.addTable(statement);
    }
}
