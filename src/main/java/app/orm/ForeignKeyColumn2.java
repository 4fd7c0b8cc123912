/*
 * Stores a reference to another entity as a single column holding the value of one chosen field of
 * that entity, declared with a ForeignKeyConstraint. The referenced field need not be unique.
 * Reading therefore loads every referenced row with the stored value and picks one according to
 * the PickMode.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.query.WhereCondition;
import app.schema.ParsedEntity;
import schema.TableDefinition;
import annotations.ForeignKeys.ForeignKeyAction;
import annotations.ForeignKeys.PickMode;
import constraint.NotNullConstraint;
import constraint.UniqueConstraint;
import keys.ForeignKeyConstraint;
import save.SaveContext;
import util.MathUtil;

import com.optimizer.dnsManage.database.dnsmss.Entity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ForeignKeyColumn2 extends TypedColumn {
	private Class referencedEntityClass;
	private PickMode pickMode;
	private TypedColumn referencedColumn;

	public ForeignKeyColumn2(Class entityClass, String columnName, Field field, ColumnType columnType, Class referencedEntity,
			String referencedField, PickMode pickMode, ForeignKeyAction onDelete,
			ForeignKeyAction onUpdate) {
		super(entityClass, columnName, columnType, field);
		// The annotated field's type must be the referenced class or one of its supertypes.
		if(!field.getType().isAssignableFrom(referencedEntity)){
			throw new IllegalArgumentException("The Entity being referenced by the ForeignKey of the column '" + columnName + "' " +
					"doesn't match the type of the field that is annotated! (" + referencedEntity + " vs " + field.getType() + ")");
		}
		this.referencedEntityClass = referencedEntity;
		this.pickMode = pickMode;
		ParsedEntity parsedEntity = ParsedEntity.parse(referencedEntity);
		Column column = parsedEntity.getColumns().getColumn(referencedField);
		this.referencedColumn = (TypedColumn) column;
		ForeignKeyConstraint constraint = new ForeignKeyConstraint(this, referencedEntity, referencedColumn, onDelete, onUpdate);
		addConstraint(constraint);
	}

	@Override
	public Class[] getAllowedConstraintTypes() {
		return new Class[]{
				NotNullConstraint.class,
				UniqueConstraint.class,
				ForeignKeyConstraint.class
				};
	}

	@Override
	public void saveValue(Entity entity, SaveContext saveContext, SQLiteOpenHelper database, String columnName, Object value) {
		if(value == null){
			saveContext.getValues().putNull(getColumnName());
		}else{
			// Stores the referenced entity's value of referencedColumn, not the entity itself.
			saveContext.getValues().put(getColumnName(), referencedColumn.getStringValue((Entity) value));
		}
	}

	@Override
	public List getColumnDefinitions(SQLiteOpenHelper database) {
		// non-essential here (we override addSchema)
		return new ArrayList();
	}

	@Override
	public Object readValue(Cursor cursor, SQLiteOpenHelper database, String columnName, Entity entity) {
		// The superclass reads the raw stored value, and null means no reference.
		Object queryValue = super.readValue(cursor, database, columnName, entity);
		if(queryValue == null){
			return null;
		}
		ParsedEntity parsedEntity = ParsedEntity.parse(referencedEntityClass);
		// All matching rows are loaded, compared by string value.
		List<Entity> result = parsedEntity.list(database, WhereCondition.equalProperty(referencedColumn, queryValue.toString()));
		if(result.size() == 0){
			return null;
		}
		switch (pickMode) {
		case FIRST:
			return result.get(0);
		case LAST:
			return result.get(result.size() - 1);
		case RANDOM:
			// The random position is chosen with bounds 0 and size - 1.
			int index = MathUtil.randomInRange(0, result.size()-1);
			return result.get(index);
		// Any mode other than the three handled yields null.
		default:
			return null;
		}
	}

	@Override
	public String getStringValue(Entity entity) {
		Object value = getEntityFieldValue(entity);
		// A null field gives null; otherwise the referenced entity's key value is returned.
		return value == null ? null : referencedColumn.getStringValue((Entity) value);
	}

	@Override
	public void addSchema(TableDefinition table) {
		// The SQL type comes from the referenced column's type, not from the column type passed to
		// this column.
		table.addColumn(new TableDefinition.ColumnDefinition(getColumnName(), referencedColumn.getColumnType().name(), getConstraintsOfKind()));
	}
}
