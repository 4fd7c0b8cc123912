package app.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

import annotation.Default;
import constraint.CheckConstraint;
import constraint.DefaultValue;
import constraint.NotNullConstraint;
import constraint.UniqueConstraint;
import exception.ConstraintViolationException;
import keys.ForeignKeyConstraint;
import constraint.PrimaryKeyConstraint;
import annotations.Indexed;
import app.sql.SqlStatement;
import save.SaveContext;
import schema.TableDefinition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TypedColumn extends Column {
	
	/**
	 * The type of the column.
	 */
	public ColumnType columnType;
	
	/**
	 * The serializer to use if this Column is of the special (de)serialized type.
	 */
	public Serializer serializer;
	
	public TypedColumn(Class<?> entityClass, String columnName,
					   ColumnType type, Field boundField) {
		super(entityClass, columnName, boundField);
		if (type == null) {
			throw new IllegalStateException(
					"Type of column '" + columnName + "' in Entity '" + entityClass.getSimpleName() + "' is null!");
		}

		this.columnType = type;
	}

	@Override
	public Class[] getAllowedConstraintTypes() {
		return new Class[] {
				NotNullConstraint.class,
				UniqueConstraint.class,
				CheckConstraint.class,
				UniqueConstraint.class,
				ForeignKeyConstraint.class,
				PrimaryKeyConstraint.class,
				DefaultValue.class
		};
	}

	@SuppressWarnings("ConstantConditions")
    @Override
	public void saveValue(Entity entity, SaveContext values, SQLiteOpenHelper helper, String column, Object trimmedValue) {
		// A null is allowed for a Required column only when a default is applied on the way to the
		// database. A FROM_DATABASE default does not fill the insert, so it still throws.
		if (trimmedValue == null && hasConstraint(NotNullConstraint.class)) {
			if (!(hasConstraint(DefaultValue.class)) || (
					(((DefaultValue)
							getConstraint(DefaultValue.class))
							.getMode() == (Default.Mode.FROM_DATABASE)))) {
                throw new ConstraintViolationException("Trying to insert a null value for column '" +
                    getColumnName() + "' in Entity '" +
                    getParsedEntity().getTableName() +
                    "' which is annotated which @NotNull and has no default value");
			}
		}

        // Every branch below dispatches on the bound field's Java type, so a bound field is
        // required here. A field type with no matching branch writes nothing for the column.
        Field boundField = requireEntityField();

        ContentValues cValues = values.getValues();
		switch (columnType) {
			// The casts assume trimmedValue already has the field's boxed type. A mismatched type
			// fails with a ClassCastException rather than being converted.
			case REAL:
				if (boundField.getType() == Double.class || boundField.getType() == double.class) {
					cValues.put(column, (Double) trimmedValue);
				} else if (boundField.getType() == Float.class || boundField.getType() == float.class) {
					cValues.put(column, (Float) trimmedValue);
				}
				break;

			case INTEGER:
				if (boundField.getType() == Integer.class || boundField.getType() == int.class) {
					cValues.put(column, (Integer) trimmedValue);
				} else if (boundField.getType() == Long.class || boundField.getType() == long.class) {
					cValues.put(column, (Long) trimmedValue);
				} else if (boundField.getType() == Short.class || boundField.getType() == short.class) {
					cValues.put(column, (Short) trimmedValue);
				} else if (boundField.getType() == Byte.class || boundField.getType() == byte.class) {
					cValues.put(column, (Byte) trimmedValue);
				}

				break;

			case TEXT:
				// A null TEXT value is written as an explicit SQL NULL before any cast is tried.
				if (trimmedValue == null) {
					cValues.put(column, (String)null);
				} else if (boundField.getType() == String.class) {
					cValues.put(column, (String) trimmedValue);
				} else if (boundField.getType() == StringBuilder.class) {
					cValues.put(column, trimmedValue.toString());
				} else if (boundField.getType() == Character.class || boundField.getType() == char.class) {
					cValues.put(column, trimmedValue + "");
				}
				break;

			case BLOB:
				cValues.put(column, (byte[]) trimmedValue);
				break;

			// NUMERIC stores only booleans; other field types write nothing.
			case NUMERIC:
				if (boundField.getType() == Boolean.class || boundField.getType() == boolean.class) {
					cValues.put(column, (Boolean) trimmedValue);
				}
				break;

			case SERIALIZED:
				if (serializer != null) {
					cValues.put(column, serializer.serialize(trimmedValue));
				} else {
					throw new IllegalStateException(
							"Type of column '" +
							getColumnName() +
							"' is SERIALIZED but no serializer is given");
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void initialize() {
		// nothing here
	}

	@Override
	public List getColumnDefinitions(SQLiteOpenHelper helper) {
		return new ArrayList<>();
	}

	@Override
	public Object readValue(Cursor cursor, SQLiteOpenHelper helper, String column, Entity entity) {
		// This path uses only the bound field, unlike convertValueWith, which falls back when none
		// is bound.
		Field boundField = getEntityField();

		boolean isNull =
				cursor.isNull(cursor.getColumnIndex(getColumnName()));

		// A stored NULL is replaced by the default unless the default applies only when writing
		// (TO_DATABASE). The default string is parsed into the field's type, for example "5" for a
		// short field becomes (short) 5.
		if (isNull) {
			if (hasConstraint(DefaultValue.class)) {
				DefaultValue defaultValue =
						(DefaultValue) getConstraint(DefaultValue.class);

				if (defaultValue.getMode() != (Default.Mode.TO_DATABASE)) {
					String defaultString = defaultValue.getValue();
					Object value = defaultString;
					switch (columnType) {
						case TEXT: {
							if (boundField.getType() == StringBuilder.class) {
								value = new StringBuilder(defaultString);
							} else if (boundField.getType() == Character.class ||
									boundField.getType() == char.class) {
								value = defaultString.charAt(0);
							}

							break;
						}
						case REAL: {
							if (boundField.getType() == Double.class || boundField.getType() == double.class) {
								value = Double.parseDouble(defaultString);
							} else if (boundField.getType() == Float.class || boundField.getType() == float.class) {
								value = Float.parseFloat(defaultString);
							}

							break;
						}
						case INTEGER: {
							if (boundField.getType() == Integer.class || boundField.getType() == int.class) {
								value = Integer.parseInt(defaultString);
							} else if (boundField.getType() == Long.class || boundField.getType() == long.class) {
								value = Long.parseLong(defaultString);
							} else if (boundField.getType() == Short.class || boundField.getType() == short.class) {
								value = Short.parseShort(defaultString);
							} else if (boundField.getType() == Byte.class || boundField.getType() == byte.class) {
								// Byte values are parsed as short and then narrowed, so
								// out-of-range text wraps silently. For example "200" becomes -56.
								value = (byte) Short.parseShort(defaultString);
							}

							break;
						}
						case NUMERIC: {
							if (boundField.getType() == Boolean.class || boundField.getType() == boolean.class) {
								// Only exactly 1 reads as true; any other number is false.
								value = Integer.parseInt(defaultString) == 1;
							}

							break;
						}
						case SERIALIZED:
							if (serializer != null) {
								value = serializer.deserialize(defaultString);
							} else {
								throw new IllegalStateException(
										"Type of column '" + getColumnName() +
												"' is SERIALIZED " +
												"but no serializer is given");
							}
							break;
						default:
							break;
					}

					// an unconverted default value yields null, except for a String field
					if (value == defaultValue.getValue()
							&& !(columnType == ColumnType.TEXT && boundField.getType() == String.class)) {
						return null;
					}
					return value;
				}
			}
			return null;
		}

		Object value;

		switch (columnType) {
			case REAL:
				if (boundField.getType() == Double.class || boundField.getType() == double.class) {
					value = ((Double) cursor.getDouble(cursor.getColumnIndex(column)));
				} else if (boundField.getType() == Float.class || boundField.getType() == float.class) {
					value = ((Float) cursor.getFloat(cursor.getColumnIndex(column)));
				} else {
					// A REAL column bound to another field type is still read as a float.
					value = ((Float) cursor.getFloat(cursor.getColumnIndex(column)));
				}
				break;

			case INTEGER:
				if (boundField.getType() == Integer.class || boundField.getType() == int.class) {
					value = ((Integer) cursor.getInt(cursor.getColumnIndex(column)));
				} else if (boundField.getType() == Long.class || boundField.getType() == long.class) {
					value = ((Long) cursor.getLong(cursor.getColumnIndex(column)));
				} else if (boundField.getType() == Short.class || boundField.getType() == short.class) {
					value = ((Short) cursor.getShort(cursor.getColumnIndex(column)));
				} else if (boundField.getType() == Byte.class || boundField.getType() == byte.class) {
					// Bytes are read as short and narrowed, wrapping values above 127.
					value = ((Byte) ((byte) cursor.getShort(cursor.getColumnIndex(column))));
				} else {
					value = ((Integer) cursor.getInt(cursor.getColumnIndex(column)));
				}

				break;

			case NUMERIC:
				if (boundField.getType() == Boolean.class || boundField.getType() == boolean.class) {
					// Only exactly 1 reads as true; any other stored number is false.
					value = ((Integer) cursor.getInt(cursor.getColumnIndex(column))) == 1;
				} else {
					value = null;
				}
				break;

			case SERIALIZED:
                if (serializer != null) {
					value = serializer.deserialize(cursor
							.getString(cursor.getColumnIndex(column)));
				} else {
					throw new IllegalStateException(
							"Type of column '" +
							getColumnName() +
							"' is SERIALIZED but no serializer is given");
				}
				break;

			case TEXT:
				if (boundField.getType() == String.class) {
					value = (cursor.getString(cursor.getColumnIndex(column)));
				} else if (boundField.getType() == StringBuilder.class) {
					value = (new StringBuilder(cursor.getString(cursor.getColumnIndex(column))));
				} else if (boundField.getType() == Character.class || boundField.getType() == char.class) {
					// Reading a char takes the first character, so an empty stored string throws.
					value = (cursor.getString(cursor.getColumnIndex(column))).charAt(0);
				} else {
					value = (cursor.getString(cursor.getColumnIndex(column)));
				}

				break;

			case BLOB:
				value = cursor.getBlob(cursor.getColumnIndex(column));
				break;

			default:
				value = null;
				break;
		}

		return value;
	}

	/**
	 * Returns the {@link Serializer} of the column, or {@code null} if none is set.
	 * @see TypedColumn#setSerializer(Serializer)
	 * @return the set {@link Serializer} of the Column.
	 */
	public Serializer getSerializer() {
		return serializer;
	}

	/**
	 * Get the {@link ColumnType} of the column.
	 * @return the type.
	 */
	public ColumnType getColumnType() {
		return columnType;
	}
	
	/**
	 * Convert the given value to the current Type if possible.
	 * Uses the set {@link Serializer} to deserialize SERIALIZED columns.
	 * If Entity field associated with this column is set (should be) it is
	 * taken into account when converting.
	 * @param value the value that should be converted to the column type.
	 * @return the given value in the right type or {@code value} if
	 * 			conversion was not possible.
	 */
	public Object convertValue(Object value) {
		return convertValueWith(value, this.serializer);
	}
	
	/**
	 * Converts the given value with the given {@link Serializer} to the
	 * Column's {@link ColumnType}.
	 * If Entity field associated with this column is set (should be) it is
	 * taken into account when converting.
	 * @param value the value that should be converted to the column type.
	 * @param serializer a {@link Serializer} to use for SERIALIZED columns.
	 * @return the given value in the right type or {@code value} if
	 * 			conversion was not possible.
	 */
	public Object convertValueWith(Object value,
								   Serializer serializer) {
		// A null result from any case means no conversion applied, and the original value is
		// returned unchanged at the end. A null input throws on toString for every parsed type
		// except BLOB and ENTITY.
		Object convertedValue = null;

		Field boundField = getEntityField();

		switch (columnType) {
			case REAL:
				if (boundField != null) {
					if (boundField.getType() == Double.class || boundField.getType() == double.class) {
						convertedValue = Double.parseDouble(value.toString());
					} else if (boundField.getType() == Float.class || boundField.getType() == float.class) {
						convertedValue = Float.parseFloat(value.toString());
					}
				} else {
					convertedValue = Double.parseDouble(value.toString());
				}
				break;

			case INTEGER:
				if (boundField != null) {
					if (boundField.getType() == Integer.class || boundField.getType() == int.class) {
						convertedValue = ((Integer) Integer
								.parseInt(value.toString()));
					} else if (boundField.getType() == Long.class || boundField.getType() == long.class) {
						convertedValue = ((Long) Long
								.parseLong(value.toString()));
					} else if (boundField.getType() == Short.class || boundField.getType() == short.class) {
						convertedValue = ((Short) Short
								.parseShort(value.toString()));
					} else if (boundField.getType() == Byte.class || boundField.getType() == byte.class) {
						convertedValue = ((Byte) ((byte) Short
								.parseShort(value.toString())));
					}
				} else {
					// With no bound field, INTEGER parses as int, so values outside the int range
					// throw NumberFormatException.
					convertedValue = Integer.parseInt(value.toString());
				}

				break;

			case TEXT:
				if (boundField != null) {
					if (boundField.getType() == StringBuilder.class) {
						convertedValue = (new StringBuilder(value.toString()));
					} else if (boundField.getType() == Character.class || boundField.getType() == char.class) {
						convertedValue = (value.toString()).charAt(0);
					}
				} else {
					convertedValue = value.toString();
				}

				break;
			case NUMERIC:
				if (boundField != null) {
					if (boundField.getType() == Boolean.class || boundField.getType() == boolean.class) {
						convertedValue = Integer
								.parseInt(value.toString()) == 1;
					}
				} else {
					convertedValue = Integer
							.parseInt(value.toString()) == 1;
				}
				break;

			case SERIALIZED:
				if (serializer != null) {
					// SERIALIZED returns directly, so the deserialized value is returned even when
					// it is null.
					return serializer
							.deserialize(value.toString());
				} else {
					throw new IllegalStateException("Type of column '"
							+ getColumnName()
							+ "' is SERIALIZED but no serializer is given"
					);
				}
			case BLOB:
				break;
			case ENTITY:
				break;
			default:
				break;
		}
		
		if (convertedValue == null) {
			convertedValue = value;
		}
		
		return convertedValue;
	}
	
	/**
	 * Set a {@link Serializer} to use for this Column. Serializer is used to
	 * compute the String represented value when writing it to the database
	 * and also to deserialize the string represented values when reading
	 * them from the database. Mandatory for SERIALIZED column type
	 * columns.
	 * @param serializer a {@link Serializer} to use to (de)serialize
	 *  the value if the column type is SERIALIZED.
	 */
	public void setSerializer(Serializer serializer) {
        this.serializer = serializer;
	}
	
	@SuppressWarnings("ConstantConditions")
    @Override
	public String getStringValue(Entity entity) {
		if (entity == null) {
			return null;
		}

        Field field = requireEntityField();
        // Entity fields may be private, so reflective access is enabled before reading.
        field.setAccessible(true);

        Object value;

		try {
			value = field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Field could not be accessed. This" +
					" shouldn't happen.");
		}

		if (value == null) {
			return null;
		}

        Serializer serializer;
        // A set serializer takes precedence over toString for any column type, not only SERIALIZED
        // ones.
        if ((serializer = this.serializer) != null) {
			return serializer.serialize(value);
		} else {
			return value.toString();
		}
	}


	@Override
	public void addSchema(TableDefinition tableDefinition) {
		TableDefinition.ColumnDefinition column =
                new TableDefinition.ColumnDefinition(getColumnName(), columnType.toString());
        column.addConstraints(getConstraintsOfKind());
		tableDefinition.addColumn(column);
		// An @Indexed field gets its own index, created after the table.
		if (getEntityField() != null && getEntityField().isAnnotationPresent(Indexed.class)) {
			tableDefinition.addExtra(new SqlStatement("CREATE INDEX IF NOT EXISTS IDX_" + tableDefinition.getName() + "_" + getColumnName()
					+ " ON " + tableDefinition.getName() + "(" + getColumnName() + ")"));
		}
	}

	public enum ColumnType {
		/**
		 * The default integer types.
		 */
		INTEGER,
		/**
		 * The general text type.
		 */
		TEXT,
		/**
		 * Binary data is stored directly in the DBMS binary-safe.
		 */
		BLOB,
		/**
		 * All floating point types.
		 */
		REAL,
		/**
		 * Boolean values, stored as numbers.
		 */
		NUMERIC,
		/**
		 * Serialized to a text and then stored.
		 * This is like a TEXT type.
		 */
		SERIALIZED,
		ENTITY
	}
}
