/*
 * A placeholder typed column, created without a field, for generated columns such as those
 * EntityColumn derives from another entity's keys. It allows no constraints and refuses to be
 * saved or read directly, because its owning column writes and reads those values. Reading or
 * setting its field value throws while no field is assigned.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import save.SaveContext;

import com.optimizer.dnsManage.database.dnsmss.Entity;

public class MockupColumn extends TypedColumn {

	public MockupColumn(Class entityClass, String columnName, ColumnType columnType) {
		super(entityClass, columnName, columnType, null);
	}

	@Override
	public Class[] getAllowedConstraintTypes() {
		// The empty array means no constraint type is allowed on this column.
		return new Class[]{

		};
	}

	@Override
	public void saveValue(Entity entity, SaveContext saveContext, SQLiteOpenHelper database, String columnName, Object value) {
		// EntityColumn writes these values itself through its bindings, so a direct save is always
		// an error.
		throw new IllegalStateException("Tried to save the mockup column '" + getColumnName() + "' to the database.");
	}

	@Override
	public Entity setEntityFieldValue(Entity entity, Object value) {
		if(getEntityField() == null){
			throw new IllegalStateException("Tried to set the value of the entity field of the mockup column '" + getColumnName() + "' which has no field assigned");
		}
		return super.setEntityFieldValue(entity, value);
	}

	@Override
	public Object readValue(Cursor cursor, SQLiteOpenHelper database, String columnName, Entity entity) {
		throw new IllegalStateException("Tried to get mockup column '" + getColumnName() + "' from the database.");
	}

	@Override
	public String getStringValue(Entity entity) {
		if(getEntityField() == null)
			throw new IllegalStateException("Tried to get the value of the entity field of the mockup column '" + getColumnName() + "' which has no field assigned");
		return getEntityFieldValue(entity).toString();
	}
}
