/*
 * Persists a Map field of an entity in its own join table and loads it back. initialize builds a
 * binding from the join table to the owning entity's primary keys, creates key and value columns,
 * and names the table after the entity table and this column; addSchema then declares that table.
 * saveValue queues a deletion of the entity's existing rows and, for a non-empty map, an insertion
 * of one row per entry, passing keys and values through serializers when their type is SERIALIZED.
 * readValue queries the rows by the owning row's key values and fills either the field's default
 * map or a new instance from the empty constructor checked at construction. initialize must run
 * before saving, reading or schema building, because those steps use the fields it sets.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import annotations.ForeignKeys.ForeignKeyAction;
import app.condition.ConditionSet;
import constraint.CheckConstraint;
import constraint.NotNullConstraint;
import constraint.PrimaryKeyConstraint;
import constraint.UniqueConstraint;
import group.NamedGroup;
import keys.ForeignKeyConstraint;
import app.query.OrderBy;
import app.query.QueryPart;
import app.query.WhereCondition;
import save.SaveContext;
import app.schema.ParsedEntity;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schema.CreateTableStatement;
import schema.TableDefinition;

public class MapCollectionColumn extends Column
{
	/**
	 * Join-table column holding map keys, named after this column with a "_Key" suffix and created
	 * in initialize.
	 */
	private TypedColumn keyColumn;
	private TypedColumn valueColumn;
	/**
	 * Binding from the join table back to the owning entity; each binding pairs a join-table
	 * column with the entity column it references, and these pairs supply the written owner values
	 * and the read and delete criteria.
	 */
	private EntityColumn joinTable;
	/**
	 * Set in initialize to the entity table name, "_" and the column name; e.g. table "Host" and
	 * column "tags" give "Host_tags".
	 */
	public String joinTableName;

	/**
	 * saveValue checks these types to choose between a serializer and toString() for keys and
	 * values.
	 */
	private TypedColumn.ColumnType valueType, keyType;
	/**
	 * isNonLinkedMap is true unless the field's declared type is LinkedHashMap or a subclass;
	 * hasDefaultValue is set when a freshly instantiated entity already holds a non-null map.
	 */
	private boolean isNonLinkedMap, hasDefaultValue;
	/**
	 * Public no-argument constructor of the field's map type; validateMapType clears it when a
	 * default value makes it unneeded, and getOrCreateMap then throws if the field is null.
	 */
	private Constructor constructor;
	public Serializer keySerializer, valueSerializer;

	/**
	 * Builds an AND of equality conditions, one per binding, with values read from the current
	 * cursor row. Without flip, the referenced column is compared with the value stored under the
	 * own column's name; with flip the roles swap. No bindings give an empty set.
	 */
	private ConditionSet createJoinCriteria(Cursor cursor, EntityColumn joinTable, boolean flip)
	{
		ConditionSet criteria = new ConditionSet(new HashSet<>());

		for (EntityColumn.DualBindingColumn binding : joinTable.getBindings())
		{
			criteria.add(WhereCondition.equalProperty((flip ? binding.getOwnColumn() : binding.getReferencedColumn()),
					cursor.getString(cursor.getColumnIndex((flip ? binding.getReferencedColumn() : binding.getOwnColumn()).getColumnName()))).asAnd());
		}
		return criteria;
	}

	@Override public Class[] getAllowedConstraintTypes() {
		return new Class[] { ForeignKeyConstraint.class, CheckConstraint.class, UniqueConstraint.class, PrimaryKeyConstraint.class, NamedGroup.class, NotNullConstraint.class };
	}

	/**
	 * Nothing is written here: a deletion and an insertion are queued on the save context to run
	 * later. A null map returns before queuing, so existing rows stay. Work is queued only when
	 * the map's hash differs from the cached one or the save is an update.
	 */
	@Override public void saveValue(final Entity entity, SaveContext saveContext, SQLiteOpenHelper helper, String property, final Object objectValue)
	{
		if (objectValue == null)
		{
			// no value to save
			return;
		}
		final Map<?, ?> value = (Map<?, ?>) objectValue;

		if (hasMapChanged(entity, value) || saveContext.isUpdate())
		{
			// Checked before queuing, so a missing value serializer fails when saveValue is called
			// and not later inside the queued insertion.
			if (valueType == TypedColumn.ColumnType.SERIALIZED && getValueSerializer() == null)
			{
				throw new IllegalStateException("Value of map column '" + getColumnName() + "' is SERIALIZED but no serializer is given");
			}

			// All existing rows for this entity are deleted first, so the insertion writes the
			// whole map rather than a difference; an empty map leaves the entity with no rows.
			saveContext.addDeletion(new SaveContext.Operation("CollectionDeletion-" + getColumnName()) {
				@Override public void execute(SQLiteDatabase database)
				{
					ConditionSet criteria = getEntityJoinCriteria(entity, joinTable);
					database.execSQL("DELETE FROM " + joinTableName + " " + criteria.toSql(true), criteria.getArgs());
				}
			});

			if (value.size() == 0)
			{
				return;
			}

			saveContext.addInsertion(new SaveContext.Operation("CollectionInsertion-" + getColumnName()) {
                @Override
                public void execute(SQLiteDatabase database) {
                    // The owner's key values are collected once because they are the same for
                    // every entry.
                    List<String> columnNames = new ArrayList<>();
                    List<String> columnValues = new ArrayList<>();
                    for (EntityColumn.DualBindingColumn binding : MapCollectionColumn.this.joinTable.getBindings()) {
                        columnNames.add(binding.getOwnColumn().getColumnName());
                        columnValues.add(binding.getReferencedColumn().getStringValue(entity));
                    }
                    columnNames.add(MapCollectionColumn.this.keyColumn.getColumnName());
                    columnNames.add(MapCollectionColumn.this.valueColumn.getColumnName());
                    // Statement parameters follow the order of columnNames: binding columns, then
                    // the key, then the value.
                    SQLiteStatement statement = database.compileStatement(buildInsertSql(MapCollectionColumn.this.joinTableName, columnNames.toArray(new String[columnNames.size()])));
                    try {

                    // SQLite parameters are 1-based, so the owner values take positions 1 to n and
                    // stay bound across every execute below.
                    int index = 1;
                    for (String columnValue : columnValues) {
                        statement.bindString(index++, columnValue);
                    }

                    Map map = (Map) objectValue;
                    // A transaction is opened only when none is active, so all per-entry inserts
                    // commit together; an enclosing transaction keeps control of commit and end.
                    boolean wasInTransactionBefore = database.inTransaction();
                    if (!wasInTransactionBefore) {
                        database.beginTransaction();
                    }
                    try {

                    // Key and value are the last two parameters. With one binding, columnNames is
                    // [own, key, value], so keyIndex is 2 and valueIndex is 3.
                    int keyIndex = columnNames.size() - 1;
                    int valueIndex = columnNames.size();
                    // The four loops cover each mix of serialized and plain key and value; plain
                    // ones are bound as toString() text, so a null plain key or value throws
                    // NullPointerException.
                    if (MapCollectionColumn.this.valueType == TypedColumn.ColumnType.SERIALIZED &&
                            MapCollectionColumn.this.keyType == TypedColumn.ColumnType.SERIALIZED) {
                        for (Object o : map.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            statement.bindString(keyIndex, MapCollectionColumn.this.keySerializer.serialize(entry.getKey()));
                            statement.bindString(valueIndex, MapCollectionColumn.this.valueSerializer.serialize(entry.getValue()));
                            statement.execute();
                        }
                    } else if (MapCollectionColumn.this.valueType == TypedColumn.ColumnType.SERIALIZED) {
                        for (Object o : map.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            statement.bindString(keyIndex, entry.getKey().toString());
                            statement.bindString(valueIndex, MapCollectionColumn.this.valueSerializer.serialize(entry.getValue()));
                            statement.execute();
                        }
                    } else if (MapCollectionColumn.this.keyType == TypedColumn.ColumnType.SERIALIZED) {
                        for (Object o : map.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            statement.bindString(keyIndex, MapCollectionColumn.this.keySerializer.serialize(entry.getKey()));
                            statement.bindString(valueIndex, entry.getValue().toString());
                            statement.execute();
                        }
                    } else {
                        for (Object o : map.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            statement.bindString(keyIndex, entry.getKey().toString());
                            statement.bindString(valueIndex, entry.getValue().toString());
                            statement.execute();
                        }
                    }
                    // Check if it was in a transaction before we started: do NOT end one if we were IN one before
                    if (!wasInTransactionBefore) {
                        database.setTransactionSuccessful();
                    }
                    } finally {
                        if (!wasInTransactionBefore) {
                            database.endTransaction();
                        }
                    }
                    } finally {
                        // Closed in the outer finally so the compiled statement is released even
                        // when binding or an insert throws.
                        statement.close();
                    }
                }
            });
		}
	}

	/**
	 * Requires at least one primary key, since the join table binds to the entity's keys. The
	 * binding is made not-null so every join row refers to an owner, and the key and value columns
	 * take the types given to the constructor.
	 */
	@Override public void initialize()
	{
		if (getParsedEntity().getColumns().getPrimaryKeyCount() == 0)
		{
			throw new IllegalStateException("To use a collection in an Entity the Entity needs to have at least one primary key. Either add primary keys or add a long annotated with @RowID to Entity '" + getEntityClass().getSimpleName() + "'");
		}

		joinTable = new EntityColumn(getEntityClass(), getParsedEntity().getTableName(), null, getEntityClass(), ForeignKeyAction.CASCASE, ForeignKeyAction.NO_ACTION);
		joinTable.addConstraint(NotNullConstraint.create());
		keyColumn = new TypedColumn(getEntityClass(), getColumnName() + "_Key", keyType, null);
		valueColumn = new TypedColumn(getEntityClass(), getColumnName() + "_Value", valueType, null);
		joinTableName = getParsedEntity().getTableName() + "_" + getColumnName();
	}

	@Override public List getColumnDefinitions(SQLiteOpenHelper helper)
	{
		return Collections.singletonList("DROP TABLE " + joinTableName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object readValue(Cursor cursor, SQLiteOpenHelper helper, String databaseTable, Entity entity)
	{
		// Join rows are selected by the owning row's key values read from the outer cursor, and
		// only the key and value columns are fetched.
		Cursor mapCursor;

		// A LinkedHashMap keeps the order its entries are put in, so for it the rows are read
		// ordered by ROWID, and entries come back in the order they were inserted.
		if (!isNonLinkedMap)
		{
			Set<QueryPart> queryParts = new HashSet<>();
			queryParts.addAll(getJoinCriteria(cursor, joinTable).asSet());
			queryParts.add(new OrderBy("ROWID"));

			mapCursor = getParsedEntity().rawQuery2(
					helper,
					false,
					new Column[]{
							keyColumn,
							valueColumn
					},
					joinTableName,
					queryParts.toArray(new QueryPart[queryParts.size()])
			);
		}
		else
		{
			mapCursor = getParsedEntity().rawQuery2(helper, false,
					new Column[]{
							keyColumn,
							valueColumn
					},
					joinTableName,
					getJoinCriteria(cursor, joinTable).toQueryParts()
			);
		}

		try
		{
		// Rows are put into the field's default map when it holds one, on top of entries already
		// in it; otherwise into a new instance.
		Map toReturn = getOrCreateMap(entity);
		if (mapCursor.moveToFirst())
		{
			// Column indexes are resolved once, before the loop, from the join-table column names.
			int keyIndex = mapCursor.getColumnIndex(keyColumn.getColumnName());
			int valueIndex = mapCursor.getColumnIndex(valueColumn.getColumnName());

			do
			{
				//noinspection unchecked
				toReturn.put(keyColumn.convertValueWith(mapCursor.getString(keyIndex), keySerializer), valueColumn.convertValueWith(mapCursor.getString(valueIndex), valueSerializer));
			}
			while (mapCursor.moveToNext());
		}
		return toReturn;
		}
		finally
		{
			// Closed in finally so the cursor is released even if a conversion throws.
			mapCursor.close();
		}
	}

	public Serializer getValueSerializer() {
		return valueSerializer;
	}

	/**
	 * Returns the appropriate Criteria that gets all JoinTable entries participating in that Map
	 *
	 * @param cursor    cursor to read already loaded values from the relevant database table
	 * @param joinTable the JoinTable
	 */
	public ConditionSet getJoinCriteria(Cursor cursor, EntityColumn joinTable)
	{
		// If the referenced entity class is the Entity to which this map belongs, the flip here needs to be inverted
		return createJoinCriteria(cursor, joinTable, joinTable.getEntityClass2() == getEntityClass());
	}

	/**
	 * Uses getConstructor, which finds only a public no-argument constructor, and stores it in the
	 * constructor field as a side effect; returns false when there is none.
	 */
	public boolean hasEmptyConstructor(Class clazz)
	{
		try
		{
			constructor = clazz.getConstructor();
			constructor.setAccessible(true);
			if (constructor != null)
			{
				return true;
			}
		}
		catch (NoSuchMethodException ignored)
		{
		}

		return false;
	}

	/**
	 * validateMapType runs before keyType and valueType are assigned and uses only the entity
	 * class and field set by the super constructor; it throws IllegalStateException when the map
	 * type cannot be built and no default exists.
	 */
	public MapCollectionColumn(Class entityClass, String columnName, TypedColumn.ColumnType keyType, TypedColumn.ColumnType valueType, Field entityField)
	{
		super(entityClass, columnName, entityField);
		validateMapType();

		this.keyType = keyType;
		this.valueType = valueType;
		// A LinkedHashMap field keeps isNonLinkedMap false, which makes readValue order rows by
		// ROWID; a HashMap or TreeMap field sets it to true.
		this.isNonLinkedMap = !LinkedHashMap.class.isAssignableFrom(entityField.getType());
	}

	public void setKeySerializer(Serializer keySerializer) {
		this.keySerializer = keySerializer;
	}

	public void setValueSerializer(Serializer valueSerializer) {
		this.valueSerializer = valueSerializer;
	}

	/**
	 * Makes one call to the stored constructor and returns false on reflective failure; it needs a
	 * prior successful hasEmptyConstructor so that constructor is set.
	 */
	public boolean canInstantiate()
	{
		try
		{
			Object temp = constructor.newInstance();
			return temp != null;
		}
		catch (InstantiationException | IllegalAccessException | InvocationTargetException e)
		{
		}

		return false;
	}

	/**
	 * Compares the map's hashCode with a value cached per entity under the column name plus
	 * "_hash". The first time, the hash is stored and true is returned; after that only a
	 * different hash counts as a change, so different contents with equal hashes count as
	 * unchanged.
	 */
	public boolean hasMapChanged(Entity entity, Map value)
	{
		if (value == null)
		{
			return false;
		}

		String key = getColumnName() + "_hash";

		if (isCached(entity) && getCacheMap(entity).containsKey(key))
		{
			Object cached = getCachedValue(entity, key);
			return !cached.equals(value.hashCode());
		}
		else
		{
			putCachedValue(entity, key, value.hashCode());
			return true;
		}
	}

	/**
	 * Instantiates a blank entity to check whether the field has a default map. With a default, a
	 * missing or failing empty constructor only clears constructor; without one, an interface
	 * type, a type lacking a public empty constructor, or one whose constructor fails each throws
	 * IllegalStateException.
	 */
	public void validateMapType()
	{
		Entity entity = ParsedEntity.instantiate(getEntityClass());
		Field entityField = requireEntityField();
		Class mapType = entityField.getType();

		if (entity != null && getEntityFieldValue(entity) != null)
		{
			// a default value is given, so a missing or unusable empty constructor is not fatal
			hasDefaultValue = true;
			if (!hasEmptyConstructor(mapType))
			{
				// no empty constructor, the default value is used instead
				constructor = null;
				return;
			}

			if (!canInstantiate())
			{
				// Not instantiable, but its not needed anyway, we have a default value
				constructor = null;
				return;
			}
		}
		else
		{
			if (mapType.isInterface())
			{
				throw new IllegalStateException("When using a Map in an entity you can't use an interface for its static type because the API wouldn't know which class to instantiate otherwise (Class '" + mapType.getSimpleName() + "' in column '" + getColumnName() + "' of Entity '" + getEntityClass().getSimpleName() + "')");
			}
			if (!hasEmptyConstructor(mapType))
			{
				throw new IllegalStateException("The Map type '" + mapType.getSimpleName() + "' used in the column '" + getColumnName() + "' has no empty constructor.");
			}

			if (!canInstantiate())
			{
				throw new IllegalStateException("Cannot invoke the empty constructor of the Map type '" + mapType.getSimpleName() + "' used in column '" + getColumnName() + "'");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStringValue(Entity entity)
	{
		// A map spans many join rows, so it has no single string form; its data moves only through
		// saveValue and readValue.
		throw new UnsupportedOperationException("Cannot get a collection as a string");
	}

	/**
	 * Builds a parameterized INSERT with one placeholder per column; e.g. table "T" and columns
	 * [a, b] give "INSERT INTO T (a, b) VALUES (?, ?)". A null table or a null or empty column
	 * array throws IllegalArgumentException.
	 */
	public String buildInsertSql(String table, String[] insertColumns) {
        if (table == null) {
            throw new IllegalArgumentException();
        } else if (insertColumns == null || insertColumns.length == 0) {
            throw new IllegalArgumentException();
        } else {
            StringBuilder sb = new StringBuilder();
            StringBuilder leftPart = new StringBuilder();
            sb.append("INSERT INTO ");
            sb.append(table);
            sb.append(" (");
            for (int i = 0; i < insertColumns.length; i++) {
                sb.append(insertColumns[i]);
                leftPart.append("?");
                if (i < insertColumns.length - 1) {
                    sb.append(", ");
                    leftPart.append(", ");
                }
            }
            sb.append(") VALUES (").append(leftPart).append(")");
            return sb.toString();
        }
    }
	
	/**
	 * Declares the join table: joinTable adds its binding part, then the key and value columns and
	 * the binding's other constraints follow, and the result is registered on the given table
	 * definition.
	 */
	@Override
	public void addSchema(TableDefinition table)
	{
		TableDefinition joinTableSchema = new CreateTableStatement(joinTableName);
		joinTable.addSchema(joinTableSchema);
		joinTableSchema.addColumn(new TableDefinition.ColumnDefinition(keyColumn));
		joinTableSchema.addColumn(new TableDefinition.ColumnDefinition(valueColumn));
		joinTableSchema.addConstraints(joinTable.getOtherConstraints());

		// Row can't be duplicated
		HashSet uniqueSet = new HashSet<>();
		// The group collects the binding columns and the key column but not the value, so it spans
		// per owner the same columns that identify a map key.
		for (EntityColumn.DualBindingColumn binding : joinTable.getBindings())
		{
			uniqueSet.add(binding.getOwnColumn());
		}
		uniqueSet.add(keyColumn);
		joinTableSchema.addConstraint(new NamedGroup(uniqueSet));
		table.addTable(joinTableSchema);
	}

	/**
	 * With a default value, the field's current map is reused, and a null field then needs a
	 * constructor or IllegalStateException is thrown. Otherwise a new instance comes from the
	 * constructor; a reflective failure prints its stack trace and null is returned.
	 */
	public Map getOrCreateMap(Entity entity)
	{
		Map existing = null;

		if (hasDefaultValue)
		{
			//noinspection unchecked
			existing = (Map) (entity == null ? null : getEntityFieldValue(entity));
			if (existing != null)
			{
				return existing;
			}

			if (constructor == null)
			{
				throw new IllegalStateException("The Map used in the column '" + getColumnName() + "' could not be instantiated. You can fix this by either using a Map which is instantiable or by providing a default value for the Map");
			}
		}

		try
		{
			return (Map) constructor.newInstance();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Matches join rows to an entity by equating each own column with the referenced column's
	 * string value read from the entity object, not a cursor; saveValue's queued deletion uses it.
	 */
	public ConditionSet getEntityJoinCriteria(Entity entity, EntityColumn joinTable)
	{
		ConditionSet criteria = new ConditionSet(new HashSet<>());

		for (EntityColumn.DualBindingColumn binding : joinTable.getBindings())
		{
			criteria.add(WhereCondition.equalProperty(binding.getOwnColumn(), binding.getReferencedColumn().getStringValue(entity)).asAnd());
		}
		return criteria;
	}

}
