/*
 * Represents a reference from one entity to another, stored as one generated column per key of the
 * referenced entity. The constructor derives these columns from the referenced primary keys, or
 * from its id column when there are none. It pairs each generated column with the key it mirrors
 * in a DualBindingColumn and declares one foreign key over all pairs. Saving writes each pair's
 * key value into the save context, and reading queries the referenced entity back by those values.
 */
package app.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.query.WhereCondition;
import app.schema.ParsedEntity;
import schema.TableDefinition;
import annotations.ForeignKeys.ForeignKeyAction;
import constraint.NotNullConstraint;
import constraint.UniqueConstraint;
import keys.EntityForeignKeyConstraint;
import save.SaveContext;
import util.AppUtils;

import com.optimizer.dnsManage.database.dnsmss.Entity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EntityColumn extends Column {

	/**
	 * Holds the referenced class; the owner class is kept by Column.
	 */
	private Class entityClass2;
	/**
	 * A HashSet, so iteration order is hash order; code that pairs positions must iterate this
	 * same set.
	 */
	Set<DualBindingColumn> bindings = new HashSet<>();
	
	public EntityColumn(Class entityClass, String columnName, Field entityField, Class referencedClass,
			ForeignKeyAction onDelete, ForeignKeyAction onUpdate){
		super(entityClass, columnName, entityField);
		this.entityClass2 = referencedClass;
		ParsedEntity parsedEntity = ParsedEntity.parse(referencedClass);
		Set<Column> columnSet = new HashSet<>(parsedEntity.getColumns().getPrimaryKeys());
		List<Column> fromReferences = new ArrayList<Column>();
		List<Column> toReferences = new ArrayList<Column>();
		
		// The id column fallback guarantees at least one binding.
		if(columnSet.size() == 0){
			columnSet.add(parsedEntity.getIdColumn());
		}
		TypedColumn.ColumnType idColumnType;
		for(Column referenced : columnSet){
			// Referenced columns that are not typed are stored as TEXT.
			if(referenced instanceof TypedColumn){
				TypedColumn typedColumn = (TypedColumn) referenced;
				idColumnType = typedColumn.getColumnType();
			}else{
				idColumnType = TypedColumn.ColumnType.TEXT;
			}
			// The generated name joins the two names, e.g. column "owner" and key "id" give
			// "owner_id". MockupColumn has no field, so it cannot be saved or read on its own.
			MockupColumn column = new MockupColumn(getEntityClass(), getColumnName() + "_" + referenced.getColumnName(), idColumnType);
			bindings.add(new DualBindingColumn(column, referenced));
			fromReferences.add(column);
			// Both lists are filled in one loop, so index i in each forms one foreign key pair.
			toReferences.add(referenced);
		}
		EntityForeignKeyConstraint foreignKeyConstraint = new EntityForeignKeyConstraint(referencedClass, fromReferences, toReferences, onDelete, onUpdate);
		addConstraint(foreignKeyConstraint);
	}

	@Override
	public Class[] getAllowedConstraintTypes() {
		return new Class[]{
				NotNullConstraint.class,
				UniqueConstraint.class,
				EntityForeignKeyConstraint.class
				};
	}
	
	@Override
	public void saveValue(Entity entity, SaveContext saveContext, SQLiteOpenHelper database, String columnName, Object value) {
		// A null reference sets every generated column to NULL.
		if(value == null){
			ContentValues values = saveContext.getValues();
			for(DualBindingColumn binding : bindings) {
				values.putNull(binding.ownColumn.getColumnName());
			}
		}else if(entityClass2.isAssignableFrom(value.getClass())){
			ContentValues values = saveContext.getValues();
			for(DualBindingColumn binding : bindings) {
				// Key values are stored as strings whatever the column's type.
				values.put(binding.ownColumn.getColumnName(), binding.referencedColumn.getStringValue((Entity) value));
			}
		}else{
			throw new IllegalStateException("Tried to save a type value other than the Entity '" + entityClass2.getSimpleName() + "' on column '" + getColumnName() + "'");
		}
	}

	@Override
	public void initialize() {
	}

	@Override
	public List getColumnDefinitions(SQLiteOpenHelper database) {
		// non-essential here (we override addSchema)
		return new ArrayList();
	}

	@Override
	public Object readValue(Cursor cursor, SQLiteOpenHelper database, String columnName, Entity entity) {
		// The requested name must match this column's name, ignoring case.
		if(columnName.equalsIgnoreCase(getColumnName())){
			ParsedEntity parsedEntity = ParsedEntity.parse(entityClass2);
			WhereCondition[] whereConditions = new WhereCondition[bindings.size()];
			int i = 0;
			for(DualBindingColumn binding : bindings){
				// Each key is read back from its generated column and compared as a string.
				whereConditions[i++] = WhereCondition.equalProperty(binding.referencedColumn, cursor.getString(cursor.getColumnIndex(binding.ownColumn.getColumnName())));
			}
			Entity entity2 = parsedEntity.queryFirst(database, true, whereConditions);
			// A missing referenced row is an error only when this column is NOT NULL; otherwise
			// null is returned.
			if(entity2 == null && this.hasConstraint(NotNullConstraint.class)){
				throw new IllegalStateException("The Entity '" + entityClass2.getSimpleName()
						+ "' referenced from Column '" + columnName + "' could not be found in the referenced Entities' table.");
			}
			return entity2;
		} else {
			throw new IllegalStateException(getClass().getSimpleName() + " does not support column names different than the actual name being used.");
		}
	}

	public Set<DualBindingColumn> getBindings() {
		return bindings;
	}

	public Class getEntityClass2() {
		return entityClass2;
	}

	@Override
	public String getStringValue(Entity entity) {
		// Returns the referenced object's toString, not its key values.
		return AppUtils.checkNotNull(getEntityFieldValue(entity)).toString();
	}

	@Override
	public void addSchema(TableDefinition table) {
		// Only the generated columns are emitted; the foreign key is kept among this column's
		// constraints.
		for(DualBindingColumn binding : bindings) {
			binding.ownColumn.addSchema(table);
		}
	}
	
	public class DualBindingColumn {
		private final MockupColumn ownColumn;
		private final Column referencedColumn;
		/**
		 * Both classes are captured from the enclosing column when the binding is created.
		 */
		Class ownerClass = EntityColumn.this.getEntityClass();
		Class referencedClass = EntityColumn.this.entityClass2;
		public DualBindingColumn(MockupColumn ownColumn, Column referencedColumn) {
			this.ownColumn = ownColumn;
			this.referencedColumn = referencedColumn;
		}
		@Override
		public String toString() {
			return "DualBindingColumn{ownColumn=" + ownColumn
					+ ", referencedColumn=" + referencedColumn + "}";
		}
		
		public MockupColumn getOwnColumn() {
			return ownColumn;
		}
		public Column getReferencedColumn() {
			return referencedColumn;
		}
	}
}
