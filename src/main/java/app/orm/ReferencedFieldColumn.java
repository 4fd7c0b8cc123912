/*
 * A typed column whose value mirrors a named field of another entity, enforced with a foreign key
 * constraint. Construction fails if that field cannot be found.
 */
package app.orm;

import java.lang.reflect.Field;

import app.schema.ParsedEntity;
import annotations.ForeignKeys.ForeignKeyAction;
import keys.ForeignKeyConstraint;

public class ReferencedFieldColumn extends TypedColumn {

	public ReferencedFieldColumn(Class entityClass, String columnName, ColumnType columnType, Field field, Class referencedEntity,
			String referencedField, ForeignKeyAction onDelete, ForeignKeyAction onUpdate) {
		super(entityClass, columnName, columnType, field);
		ParsedEntity referencedParsedEntity = ParsedEntity.parse(referencedEntity);
		Column column = referencedParsedEntity.getColumns().findColumn(referencedField);
		// A null result from findColumn becomes an error naming the field and both tables.
		if(column == null){
			throw new IllegalStateException("Field '" + referencedField + "' in Entity '" 
					+ referencedParsedEntity.getTableName() + "' referenced from '" + columnName + "' in Entity '"
					+ getParsedEntity().getTableName() + "' not found.");
		}
		ForeignKeyConstraint constraint = new ForeignKeyConstraint(this, referencedEntity, column, onDelete, onUpdate);
		this.addConstraint(constraint);
	}

}
