/*
 * Maps a collection-valued field to its own join table, named after the owner's table plus this
 * column's name. initialize must run before saving, reading or building the schema. It builds a
 * reference back to the owner, a reference to the member type and, for fields that are not Sets,
 * an integer position column. Saving queues a deletion of every join row for the owner, then an
 * insertion of one row per member. Reading selects member keys from the join table and loads each
 * member by them, and addSchema declares the join table with a composite key.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.query.OrderBy;
import app.query.QueryPart;
import app.schema.ParsedEntity;
import schema.CreateTableStatement;
import schema.TableDefinition;
import annotations.ForeignKeys.ForeignKeyAction;
import constraint.NotNullConstraint;
import group.CompositeGroup;
import save.SaveContext;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityCollectionColumn extends CollectionColumn {
	private Class entityType;
	private EntityColumn ownerColumn;
	private EntityColumn entityColumn;
	private boolean isList;
	private TypedColumn indexColumn2;
	
	public EntityCollectionColumn(Class entityClass, String columnName, Class entityType, Field field){
		super(entityClass, columnName, TypedColumn.ColumnType.ENTITY, field);
		this.entityType = entityType;
		validateConstructor();
		// Any field type not assignable to Set counts as a list, so a plain Collection also gets a
		// position column.
		isList = !Set.class.isAssignableFrom(field.getType());
	}
	
	@Override
	public void saveValue(Entity entity, final SaveContext saveContext, SQLiteOpenHelper database, final String columnName, final Object fieldValue) {
		if(fieldValue != null) {
			final Collection value = (Collection) fieldValue;
			// An insert always writes the rows, while an update writes them only when hasChanged
			// reports a difference.
			boolean shouldUpdate = hasChanged(entity, value) || !saveContext.isUpdate();
			if(shouldUpdate) {
				if(getColumnType() == TypedColumn.ColumnType.SERIALIZED && getSerializer() == null){
					throw new IllegalStateException("Type of column '" + getColumnName() + "' is SERIALIZED but no serializer is given");
				}
				// The deletion is queued even for an empty collection, so saving an empty
				// collection clears this owner's join rows. Each save replaces the whole set of
				// rows rather than applying a diff.
				saveContext.addDeletion(new SaveContext.Operation("CollectionDeletion-" + getColumnName()) {
					@Override
					public void execute(SQLiteDatabase database) {
						// The owner's key values are read when the queued operation runs, not when
						// it is queued.
						app.condition.ConditionSet keys = getKeyValues(entity, ownerColumn);
						database.execSQL("DELETE FROM " + tableName + " " + keys.toSql(true), keys.getArgs());
					}
				});
				// For an empty collection no insertion is queued, so only the deletion runs.
				if(value.size() != 0) {
					saveContext.addInsertion(new SaveContext.Operation("CollectionInsertion-" + getColumnName()) {
						@Override
						public void execute(SQLiteDatabase database) {
							// Column order is owner key columns, then member key columns, then the
							// position column last. For example, one owner key, two member keys
							// and a list give [owner_k, member_a, member_b, Item_Index]: fields
							// maps positions 2 and 3, and the position is bound at 4.
							List<String> columns = new ArrayList<>();
							List<Object> newValues = new ArrayList<>();
							Map<Integer, Column> fields = new LinkedHashMap<>();
							for(EntityColumn.DualBindingColumn binding : ownerColumn.getBindings()){
								columns.add(binding.getOwnColumn().getColumnName());
								// Owner key values are the same for every row, so they are bound
								// once before the loop.
								newValues.add(binding.getReferencedColumn().getStringValue(entity));
							}
							for(EntityColumn.DualBindingColumn binding : entityColumn.getBindings()){
								// 1-based bind position of each column referencing a member
								fields.put(columns.size() + 1, binding.getReferencedColumn());
								columns.add(binding.getOwnColumn().getColumnName());
							}
							if(indexColumn2 != null){
								columns.add(indexColumn2.getColumnName());
							}
							SQLiteStatement insert = database.compileStatement(buildInsertSql(tableName, columns.toArray(new String[columns.size()])));
							int i = 1;
							for (Object newValue : newValues) {
								insert.bindString(i++, (String) newValue);
							}
							// The insert joins a transaction the caller already opened; otherwise
							// it opens one so that all member rows commit together or none do.
							boolean insideTransaction = database.inTransaction();
							if(!insideTransaction){
								database.beginTransaction();
							}
							try {
							// columns.size() is the 1-based position of the last column, which is
							// Item_Index; only the list branch uses it.
							int index = columns.size();
							if(isList){
								// Positions restart at 0 in the collection's iteration order, so
								// the first member is stored with 0. The same member may appear at
								// several positions, because the position is part of the key.
								i = 0;
								for (Object member : value) {
									for (Map.Entry<Integer, Column> entry : fields.entrySet()) {
										// SQLiteStatement keeps its bindings across execute calls,
										// so the owner values bound earlier stay in place and only
										// the member keys are rebound per row. An element that is
										// not an Entity throws ClassCastException.
										insert.bindString(entry.getKey(), entry.getValue().getStringValue((Entity) member));
									}
									insert.bindLong(index, i++);
									insert.execute();
								}
							} else {
								for (Object member : value) {
									for (Map.Entry<Integer, Column> entry : fields.entrySet()) {
										insert.bindString(entry.getKey(), entry.getValue().getStringValue((Entity) member));
									}
									insert.execute();
								}
							}
							// Only a transaction opened here is committed. An exception skips
							// this, so endTransaction in finally rolls back.
							if(!insideTransaction){
								database.setTransactionSuccessful();
							}
							} finally {
								if(!insideTransaction){
									database.endTransaction();
								}
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// An owner without primary keys is rejected before any references are built.
		if(this.getParsedEntity().getColumns().getPrimaryKeyCount() == 0){
			throw new IllegalStateException("To use a collection in an Entity the Entity needs to have at least one primary key." +
					" Either add primary keys or add a long annotated with @RowID to Entity '" + getEntityClass().getSimpleName() + "'");
		}
		// Owner references use CASCASE on delete and member references use RESTRICT, and both are
		// NOT NULL.
		ownerColumn = new EntityColumn(getEntityClass(), getParsedEntity().getTableName(), null, getEntityClass(), ForeignKeyAction.CASCASE,
				ForeignKeyAction.NO_ACTION);
		ownerColumn.addConstraint(NotNullConstraint.create());
		entityColumn = new EntityColumn(getEntityClass(), getColumnName(), null, entityType,
				ForeignKeyAction.RESTRICT, ForeignKeyAction.NO_ACTION);
		entityColumn.addConstraint(NotNullConstraint.create());
		// For example, owner table "Person" and column "Pets" give the join table "Person_Pets".
		this.tableName = getParsedEntity().getTableName() + "_" + getColumnName();
		if(isList){
			indexColumn2 = new TypedColumn(getEntityClass(), "Item_Index", TypedColumn.ColumnType.INTEGER, null);
			indexColumn2.addConstraint(new NotNullConstraint());
		}
	}

	@Override
	public Object readValue(Cursor cursor, SQLiteOpenHelper database, String columnName, Entity entity) {
		Cursor entityCursor;
		Set<Column> dualColumns = new HashSet<>();
		// Only the member key columns are selected; the owner key columns serve only as the
		// filter.
		for(EntityColumn.DualBindingColumn binding : entityColumn.getBindings()){
			dualColumns.add(binding.getOwnColumn());
		}
		Column[] selectColumns = dualColumns.toArray(new Column[dualColumns.size()]);
		if(isList){
			Set<QueryPart> queryParts = new HashSet<>();
			queryParts.addAll(this.readKeys(cursor, ownerColumn).asSet());
			// Ordering by Item_Index restores the order in which the list was saved.
			queryParts.add(new OrderBy(indexColumn2));
			entityCursor = getParsedEntity().rawQuery2(database, false, selectColumns, tableName, queryParts.toArray(new QueryPart[queryParts.size()]));
		}else{
			entityCursor = getParsedEntity().rawQuery2(database, false, selectColumns, tableName,
					this.readKeys(cursor, ownerColumn).toQueryParts());
		}
		Collection collection = newCollection(entity);
		ParsedEntity parsedEntity = ParsedEntity.parse(entityType);
		try {
		if(entityCursor.moveToFirst()){
			do {
				// Each join row costs one more query to load its member, so n rows make n + 1
				// queries.
				collection.add(parsedEntity.queryFirst(database, true, this.readKeys(entityCursor, entityColumn).toQueryParts()));
			} while (entityCursor.moveToNext());
		}
		} finally {
			// The cursor is closed even if loading a member throws.
			entityCursor.close();
		}
		return collection;
	}

	@Override
	public void setSerializer(Serializer serializer) {
		// Members are stored by reference through the join table, so a serializer is always
		// refused.
		throw new UnsupportedOperationException("EntityCollectionColumn does not allow a Serializer (use the normal CollectionColumn instead!");
	}

	@Override
	public void addSchema(TableDefinition tableDefinition) {
		// The join table is added as a separate table, and the owner's own table gets no column
		// from this field.
		TableDefinition table = new CreateTableStatement(tableName);
		ownerColumn.addSchema(table);
		table.addConstraints(ownerColumn.getOtherConstraints());
		entityColumn.addSchema(table);
		table.addConstraints(entityColumn.getOtherConstraints());
		// A list's key is the owner keys plus Item_Index, so duplicates are allowed at different
		// positions. A set's key is the owner keys plus the member keys, so each member appears at
		// most once per owner.
		Set<Column> primaryKeys = new HashSet<>();
		if(isList){
			table.addColumn(new TableDefinition.ColumnDefinition(indexColumn2));
			primaryKeys.add(indexColumn2);
			for(EntityColumn.DualBindingColumn binding : ownerColumn.getBindings()){
				primaryKeys.add(binding.getOwnColumn());
			}
		}else{
			for(EntityColumn.DualBindingColumn binding : ownerColumn.getBindings()){
				primaryKeys.add(binding.getOwnColumn());
			}
			for(EntityColumn.DualBindingColumn binding : entityColumn.getBindings()){
				primaryKeys.add(binding.getOwnColumn());
			}
		}
		table.addConstraint(new CompositeGroup(primaryKeys));
		tableDefinition.addTable(table);
	}
}
