/*
 * Builds, by reflection, the column and constraint model of one entity class for an SQLite table.
 * The constructor first proves the class can be instantiated, then passes each eligible declared
 * field to addColumn, which picks a column kind from the field's type and annotations and attaches
 * serializers, aliases and constraints. Columns are kept in a map keyed by lower-cased name, and
 * columnName reads that map to reject duplicates. Once all fields are in, named unique groups
 * become shared constraints, a lone INTEGER primary key is rebuilt as a ROWID alias, and several
 * primary keys are merged into one composite constraint. Serializers come from the owner's
 * registry or are instantiated from annotation-named classes, with a type check against the
 * column's Java type.
 */
package app.schema;

import com.optimizer.dnsManage.database.dnsmss.Entity;
import com.optimizer.dnsManage.database.dnsmss.Serializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import annotations.Check;
import annotations.Checks;
import annotations.ColumnAlias;
import annotations.ColumnGroup;
import annotations.DefaultValue;
import annotations.ForeignKey;
import annotations.Ignore;
import annotations.KeySerializer;
import annotations.ManyToOne;
import annotations.NotNull;
import annotations.PrimaryKey;
import annotations.PrimaryKeyAutoIncrement;
import annotations.RowId;
import annotations.Serialized;
import annotations.ValueSerializer;

import constraint.CheckConstraint;
import constraint.NotNullConstraint;
import constraint.PrimaryKeyConstraint;
import constraint.UniqueConstraint;

import app.constraint.Constraint;
import annotations.ForeignKeys.ForeignKeyAction;

import group.CompositeGroup;
import keys.EntityForeignKeyConstraint;
import group.NamedGroup;
import keys.ForeignKeyConstraint;

import app.orm.CollectionColumn;
import app.orm.Column;
import app.orm.EntityCollectionColumn;
import app.orm.EntityColumn;
import app.orm.EntityMapColumn;
import app.orm.EnumColumn;
import app.orm.ForeignKeyColumn;
import app.orm.ForeignKeyColumn2;
import app.orm.MapCollectionColumn;
import app.orm.MapColumn;
import app.orm.ReferencedFieldColumn;
import app.orm.RowIdColumn;
import app.orm.TypedColumn;
import app.orm.TypedColumn.ColumnType;

import static app.orm.TypedColumn.ColumnType.BLOB;
import static app.orm.TypedColumn.ColumnType.INTEGER;
import static app.orm.TypedColumn.ColumnType.NUMERIC;
import static app.orm.TypedColumn.ColumnType.REAL;
import static app.orm.TypedColumn.ColumnType.SERIALIZED;
import static app.orm.TypedColumn.ColumnType.TEXT;

public class EntityMapper {
	/**
	 * Lookups match the exact Class, so a subclass or an unlisted type finds nothing. Primitives
	 * and wrappers are both listed, and only byte[] and Byte[] among arrays. The map is used for
	 * plain fields, array fields, collection element types and map key and value types.
	 */
	public static final HashMap<Class, ColumnType> typeToColumnType = new HashMap<Class, ColumnType>();
	static {
		typeToColumnType.put(String.class, TEXT);
		typeToColumnType.put(StringBuilder.class, TEXT);
		typeToColumnType.put(char.class, TEXT);
		typeToColumnType.put(Character.class, TEXT);
		typeToColumnType.put(short.class, INTEGER);
		typeToColumnType.put(Short.class, INTEGER);
		typeToColumnType.put(byte.class, INTEGER);
		typeToColumnType.put(Byte.class, INTEGER);
		typeToColumnType.put(Integer.class, INTEGER);
		typeToColumnType.put(int.class, INTEGER);
		typeToColumnType.put(long.class, INTEGER);
		typeToColumnType.put(Long.class, INTEGER);
		typeToColumnType.put(boolean.class, NUMERIC);
		typeToColumnType.put(Boolean.class, NUMERIC);
		typeToColumnType.put(double.class, REAL);
		typeToColumnType.put(Double.class, REAL);
		typeToColumnType.put(float.class, REAL);
		typeToColumnType.put(Float.class, REAL);
		typeToColumnType.put(byte[].class, BLOB);
		typeToColumnType.put(Byte[].class, BLOB);
	}

	public final String tableName;
	public Class entityClass;
	/**
	 * Keyed by lower-cased column name, so "Name" and "name" collide. Iteration follows insertion
	 * order, and putting an existing key keeps that key's position, which the ROWID rebuild in the
	 * constructor relies on.
	 */
	public LinkedHashMap<String, Column> columns = new LinkedHashMap<String, Column>();
	public SerializerRegistry owner;
	public Map<Class, Serializer> serializers;
	public Set<Constraint> constraints = new HashSet<Constraint>();
	public HashMap<String, Set<Column>> uniqueGroups = new HashMap<String, Set<Column>>();

	public EntityMapper(Class entityClass, SerializerRegistry owner) {
		this.tableName = Entity.tableNameOf(entityClass);
		this.entityClass = entityClass;
		this.owner = owner;
		this.serializers = owner.getSerializers();

		// Check if instantiable
		try {
			// getConstructor finds only a public no-argument constructor. One throwaway instance
			// is created to prove it works, and any failure (missing constructor, abstract class,
			// exception in the constructor) becomes the IllegalStateException below.
			Constructor cst = entityClass.getConstructor();
			cst.setAccessible(true);
			cst.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Entity '" + tableName + "' (" + entityClass + ") cannot be instantiated");
		}

		// getDeclaredFields returns only fields declared on this class, not inherited ones, in an
		// order the reflection API does not specify, so column order follows that order.
		for (Field field : entityClass.getDeclaredFields()) {
			// Auto-increment primary keys, @Ignore fields, transient fields and static fields get
			// no column at all.
			if (field.isAnnotationPresent(PrimaryKeyAutoIncrement.class) || field.isAnnotationPresent(Ignore.class) || Modifier.isTransient(field.getModifiers()) || Modifier.isStatic
			(field.getModifiers()))
				continue;
			// This runs after the skip above, so a final field that is static, transient or
			// @Ignore is accepted.
			if (java.lang.reflect.Modifier.isFinal(field.getModifiers()))
				throw new IllegalStateException("Field '" + field.getName() + "' in '" + tableName + "' is final. Mark it as @ignore.");
			addColumn(field);
		}
		if (columns.size() == 0)
			throw new IllegalStateException("Entity '" + tableName + "' has zero columns!");

		// Each named group becomes one NamedGroup that goes both into the entity's constraint set
		// and onto every member column. A group with a single member still becomes a NamedGroup.
		for (Map.Entry<String, Set<Column>> entry : this.uniqueGroups.entrySet()) {
			NamedGroup uniqueGroup = new NamedGroup(entry.getKey(), entry.getValue());
			constraints.add(uniqueGroup);
			for (Column column : entry.getValue()) {
				column.addConstraint(uniqueGroup);
			}
		}

		// Gathers every column that addColumn gave a PrimaryKeyConstraint, so the next step can
		// tell a single key from a composite one.
		Set<Column> primaryKeys = new HashSet<Column>();
		for (Column col : columns.values()) {
			if (col.hasConstraint(PrimaryKeyConstraint.class)) {
				primaryKeys.add(col);
			}
		}
		// Example: one @PrimaryKey Long field "id" yields an INTEGER column "Id". It is rebuilt
		// through Column.forField, given its old aliases plus "ROWID", and put back under the key
		// "id", so it replaces the original in the same position.
		if (primaryKeys.size() == 1) {
			// A single INTEGER primary key becomes an alias of SQLite's ROWID
			Column c = primaryKeys.toArray(new Column[1])[0];
			if (c instanceof TypedColumn && ((TypedColumn) c).getColumnType() == INTEGER) {
				Field f = c.getEntityField();
				// && binds tighter than ||. The check throws when there are more than two
				// annotations, or exactly two of which neither is ColumnAlias nor Column. For
				// example, @PrimaryKey alone or @PrimaryKey with @ColumnAlias passes, but
				// @PrimaryKey with @NotNull throws.
				if (f.getAnnotations().length == 2 && f.getAnnotation(ColumnAlias.class) == null && f.getAnnotation(annotations.Column.class) == null || f.getAnnotations().length > 2)
					throw new IllegalStateException("The column '" + c.getColumnName() + "' in '" + tableName + "' is interpreted as ROWID by SQLite but is " +
							"annotated with other annotations different from ColumnAlias. The are ignored, so drop them (Or change the type of the column to not match INTEGER PRIMARY KEY)");
				// Only the aliases are carried over to the rebuilt column explicitly, and ROWID is
				// added as one of them.
				Set<String> aliases = c.getAliases();
				c = Column.forField(entityClass, c.getColumnName(), c.getEntityField());
				c.addAliases(aliases);
				c.addAlias("ROWID");
				columns.put(c.getColumnName().toLowerCase(), c);
			}
		} else if (primaryKeys.size() > 1) {
			// Each key column drops its own PrimaryKeyConstraint and shares one CompositeGroup,
			// which is also registered on the entity, so the key is declared once over all its
			// columns.
			CompositeGroup pKeys = new CompositeGroup(primaryKeys);
			constraints.add(pKeys);
			for (Column col : primaryKeys) {
				col.removeConstraint(PrimaryKeyConstraint.class);
				col.addConstraint(pKeys);
			}
		}

		// A ROWID alone is not enough: at least one other real column is required.
		if (columns.size() == 1 && (columns.values().toArray(new Column[1])[0] instanceof RowIdColumn))
			throw new IllegalStateException("Entity '" + tableName + "' has ROWID as only column!");
	}

	public final String columnName(Field field, Set<String> aliases) {
		// Uses the @Column name if present. Otherwise the field name with its first letter
		// upper-cased, e.g. field "userName" becomes column "UserName".
		String ret = field.isAnnotationPresent(annotations.Column.class) ? field.getAnnotation(annotations.Column.class).name() : Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
		// The duplicate test is case-insensitive because it probes the lower-cased keys of columns
		// already added. It therefore only sees fields processed earlier.
		if (columns.containsKey(ret.toLowerCase()))
			throw new IllegalStateException("Duplicate column name '" + ret + "' in '" + tableName + "'");
		return ret;
	}

	public Set<Column> getColumns() {
		// Returns a new set: mutating it does not touch the mapper, and the column order of the
		// map is lost.
		return new HashSet<Column>(columns.values());
	}

	public Set<Constraint> getConstraints() {
		// Returns the live set, so callers share it with the mapper.
		return constraints;
	}

	public final void addColumn(Field f) {
		Column col = null;
		ColumnType colType = null;
		Set<String> aliases = new HashSet<String>();
		// The name is resolved and checked for duplicates before any type analysis, so a duplicate
		// fails even when the type is also unsupported.
		String customName = columnName(f, aliases);
		Class<?> fieldClass = f.getType();
		if (f.isAnnotationPresent(Serialized.class) || Serializer.class.isAssignableFrom(f.getType())) {
			Serialized annotation = f.getAnnotation(Serialized.class);
			// INNER scope serializes each element of the collection rather than the whole value.
			// The field must be declared with a type argument, e.g. List<Foo>, since the generic
			// type is cast to ParameterizedType and the first argument is read as a Class.
			if (annotation != null && annotation.scope() == Serialized.Scope.INNER && Collection.class.isAssignableFrom(fieldClass)) {
				Class inner = (Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
				CollectionColumn ccol = new CollectionColumn(entityClass, customName, SERIALIZED, f);
				ccol.setSerializer(customSerializer(f, customName, inner));
				col = ccol;
			} else if (Map.class.isAssignableFrom(fieldClass) && annotation != null && (annotation.scope() == Serialized.Scope.INNER)) {
				throw new IllegalStateException("@Serialized with scope=inner doesn't work on Map. Either serialize the whole map or use @KeySerializer/@ValueSerializer");
			} else {
				// This branch is also reached by a Serializer-typed field with no @Serialized.
				// columnSerializer then falls back to using the field's own class as the
				// serializer class.
				if (f.isAnnotationPresent(ManyToOne.class))
					throw new IllegalStateException("A column can only be serialized or a foreign key/many-to-one, not both (In '" + tableName + "')");
				TypedColumn tcol = new TypedColumn(entityClass, customName, SERIALIZED, f);
				tcol.setSerializer(columnSerializer(tcol));
				col = tcol;
			}
		} else if (serializers.containsKey(f.getType())) { // Column is serialized out of the box
			col = new TypedColumn(entityClass, customName, SERIALIZED, f);
			((TypedColumn) col).setSerializer(serializers.get(f.getType()));
		} else if (Entity.class.isAssignableFrom(fieldClass)) {
			if (f.isAnnotationPresent(ManyToOne.class)) {
				ManyToOne annotation = f.getAnnotation(ManyToOne.class);
				// The referenced entity is parsed so the foreign-key column can take the storage
				// type of the referenced column, which must be a TypedColumn. Otherwise a bare
				// IllegalStateException is thrown.
				ParsedEntity entityAnnot = ParsedEntity.parse(annotation.referencedEntity());
				Column referencedColumn = entityAnnot.getColumns().getColumn(annotation.referencedField());
				if (referencedColumn == null) {
					throw new IllegalStateException("Couldn't find column '" + annotation.referencedField() + "' in Entity '"
							+ ParsedEntity.parse(annotation.referencedEntity()).getTableName() + "' (Referenced from column '" + customName + "' in Entity '" + tableName + "')");
				}
				if (!(referencedColumn instanceof TypedColumn))
					throw new IllegalStateException();
				colType = null;
				col = new ForeignKeyColumn2(entityClass, customName, f, ((TypedColumn) referencedColumn).getColumnType(), annotation.referencedEntity(), annotation.referencedField(),
						annotation.strategyOnMultiple(), annotation.onDelete(), annotation.onUpdate());
				// The foreign key built by ForeignKeyColumn2 is also registered at entity level,
				// alongside the column.
				this.constraints.add(((Constraint) col.getConstraint(ForeignKeyConstraint.class) ));
			} else { // Entity
				// A plain entity reference with no @ManyToOne gets the fixed actions RESTRICT and
				// NO_ACTION, and its EntityForeignKeyConstraint is registered on the entity.
				col = new EntityColumn(entityClass, customName, f, fieldClass, ForeignKeyAction.RESTRICT, ForeignKeyAction.NO_ACTION);
				this.constraints.add(((Constraint) col.getConstraint(EntityForeignKeyConstraint.class) ));
			}
		} else if (Map.class.isAssignableFrom(fieldClass)) {
			// valueClass holds the map's first type argument (the key type) and objClass the
			// second (the value type). MapCollectionColumn takes the key's column type first, then
			// the value's.
			Class valueClass = (Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
			Class objClass = (Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[1];
			ColumnType valColType = typeToColumnType.get(valueClass);
			ColumnType objColType = typeToColumnType.get(objClass);
			ValueSerializer actualValueSerializer = f.getAnnotation(ValueSerializer.class);
			KeySerializer actualKeySerializer = f.getAnnotation(KeySerializer.class);
			// Both serializer annotations present: both sides are stored SERIALIZED. The
			// KeySerializer is checked against the key type and the ValueSerializer against the
			// value type.
			if (actualValueSerializer != null && actualKeySerializer != null) {
				col = new MapCollectionColumn(entityClass, customName, SERIALIZED, SERIALIZED, f);
				((MapCollectionColumn) col).setKeySerializer(instantiateSerializer(actualKeySerializer.usedSerializer(), customName, valueClass));
				((MapCollectionColumn) col).setValueSerializer(instantiateSerializer(actualValueSerializer.usedSerializer(), customName, objClass));
			} else if (actualKeySerializer != null && objColType != null) {
				// Only the key has a custom serializer, and the value type is a simple mapped
				// type.
				col = new MapCollectionColumn(entityClass, customName, SERIALIZED, objColType, f);
				((MapCollectionColumn) col).setKeySerializer(instantiateSerializer(actualKeySerializer.usedSerializer(), customName, valueClass));
			} else if (actualValueSerializer != null && valColType != null) {
				// Only the value has a custom serializer, and the key type is a simple mapped
				// type.
				col = new MapCollectionColumn(entityClass, customName, valColType, SERIALIZED, f);
				((MapCollectionColumn) col).setValueSerializer(instantiateSerializer(actualValueSerializer.usedSerializer(), customName, objClass));
			} else {
				// Here no annotation pair matched a simple other side. Two simple types give a
				// plain map column. An entity key gives EntityMapColumn, and an entity value gives
				// MapColumn. If both sides are entities or neither is, col stays null and the
				// serializer rules below decide.
				if (valColType != null && objColType != null) {
					col = new MapCollectionColumn(entityClass, customName, valColType, objColType, f);
				} else if (!Entity.class.isAssignableFrom(valueClass) || !Entity.class.isAssignableFrom(objClass)) {
					if (Entity.class.isAssignableFrom(valueClass))
						col = new EntityMapColumn(entityClass, customName, valueClass, objColType, f);
					else if (Entity.class.isAssignableFrom(objClass))
						col = new MapColumn(entityClass, customName, valColType, objClass, f);
				}

				// An annotation serializer takes precedence. The registry, looked up by exact
				// class, is the fallback for each side.
				Serializer valSerializer = (actualValueSerializer != null) ? instantiateSerializer(actualValueSerializer.usedSerializer(), customName, objClass) : null;
				Serializer objSerializer = (actualKeySerializer != null) ? instantiateSerializer(actualKeySerializer.usedSerializer(), customName, valueClass) : null;
				if (valSerializer == null && serializers.containsKey(objClass)) {
					valSerializer = serializers.get(objClass);
				}
				if (objSerializer == null && serializers.containsKey(valueClass)) {
					objSerializer = serializers.get(valueClass);
				}

				// Each side needs either a simple column type or a serializer. Example:
				// Map<String, Foo> with Foo registered has key TEXT and a registry value
				// serializer, so it passes and becomes (TEXT, SERIALIZED) below.
				if (col == null && ((objColType == null && valSerializer == null) || (valColType == null && objSerializer == null)))
					throw new IllegalStateException("The Map of column '" + customName + "' has unknown types for key/value. Key: " + valueClass + ", value: " + objClass);
				if (col == null) {
					// The check above guarantees the side not serialized here has a non-null
					// column type. In the last branch the value serializer is the only one set and
					// the key type is known.
					if (valSerializer != null && objSerializer != null)
						col = new MapCollectionColumn(entityClass, customName, SERIALIZED, SERIALIZED, f);
					else if (objSerializer != null) {
						col = new MapCollectionColumn(entityClass, customName, SERIALIZED, objColType, f);
					} else
						col = new MapCollectionColumn(entityClass, customName, valColType, SERIALIZED, f);
				}
				if (valSerializer != null)
					((MapCollectionColumn) col).setValueSerializer(valSerializer);
				if (objSerializer != null)
					((MapCollectionColumn) col).setKeySerializer(objSerializer);
			}

		} else if (Collection.class.isAssignableFrom(fieldClass)) {
			// The element type is read from the first type argument, e.g. List<Integer> becomes an
			// INTEGER CollectionColumn, while List<Object> fails below.
			Class inner = (Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
			if (Entity.class.isAssignableFrom(inner)) {
				col = new EntityCollectionColumn(entityClass, customName, inner, f);
			} else if (inner.isEnum()) {
				// Enum elements are stored as text through their own toValue/fromValue methods,
				// which enumSerializer checks before building the serializer.
				CollectionColumn ccol = new CollectionColumn(entityClass, customName, SERIALIZED, f);
				col = ccol;
				ccol.setSerializer(enumSerializer(inner, customName));
			} else if (serializers.containsKey(inner)) {
				CollectionColumn ccol = new CollectionColumn(entityClass, customName, SERIALIZED, f);
				col = ccol;
				ccol.setSerializer(serializers.get(inner));
			} else {
				colType = typeToColumnType.get(inner);
				if (colType == null)
					throw new IllegalStateException("Type of collection column '" + customName + "' in entity '" + tableName + "' couldn't be determined (Type: " + inner + ")");
				col = new CollectionColumn(entityClass, customName, colType, f);
			}
		} else if (fieldClass.isArray()) {
			// Only byte[] and Byte[] resolve. Any other array leaves colType null and fails at the
			// unknown-type check.
			colType = typeToColumnType.get(fieldClass);
		} else if (f.isAnnotationPresent(RowId.class)) { // ROWID, override default behavior
			validateRowId(f, customName);
			col = Column.forField(entityClass, customName, f);
			if (f.isAnnotationPresent(ColumnAlias.class))
				col.addAliases(Arrays.asList(f.getAnnotation(ColumnAlias.class).aliasNames()));
			col.addAlias(customName);
			col.addAlias("ROWID");
			columns.put(customName.toLowerCase(), col);
			return; // Other processing isn't needed
		} else if (f.isAnnotationPresent(ManyToOne.class)) { // FK references field of another entity
			ManyToOne annotation = f.getAnnotation(ManyToOne.class);
			// The column type comes from the field's own Java type, not from the referenced column
			// as in the Entity-typed @ManyToOne branch.
			colType = typeToColumnType.get(fieldClass);
			col = new ReferencedFieldColumn(entityClass, customName, colType, f, annotation.referencedEntity(), annotation.referencedField(), annotation.onDelete(), annotation.onUpdate());
			// Registered at entity level, like the Entity-typed many-to-one case.
			this.constraints.add(((Constraint) col.getConstraint(ForeignKeyConstraint.class) ));
		} else if (f.isAnnotationPresent(ForeignKey.class)) { // Sqlite foreign key
			ForeignKey annotation = f.getAnnotation(ForeignKey.class);
			colType = typeToColumnType.get(fieldClass);
			col = new ForeignKeyColumn(entityClass, customName, colType, f, annotation.referencedEntity(), annotation.referencedField(), annotation.onUpdate(), annotation
					.checkExecutionTime());
			// The ForeignKeyConstraint that ForeignKeyColumn carries is removed, and nothing is
			// added to the entity's constraint set in this branch.
			col.removeConstraint(ForeignKeyConstraint.class);
		} else if (fieldClass.isEnum()) {
			validateEnum(fieldClass, customName);
			col = new EnumColumn(entityClass, customName, fieldClass, f);
		} else {
			colType = typeToColumnType.get(fieldClass);
		}

		// Reached when no branch chose a column and the type lookup failed, e.g. a field of an
		// unregistered custom class.
		if (col == null && colType == null)
			throw new IllegalStateException("Unknown column type '" + f.getType() + "' of column '" + customName + "' in '" + tableName + "'");
		if (col == null)
			col = new TypedColumn(entityClass, customName, colType, f);

		// Aliases are gathered first and applied after the default-value check, so a rejected
		// default throws before any alias is added.
		if (f.isAnnotationPresent(ColumnAlias.class))
			aliases.addAll(Arrays.asList(f.getAnnotation(ColumnAlias.class).aliasNames()));
		if (f.isAnnotationPresent(DefaultValue.class)) {
			// Only TypedColumn instances, including subclasses, may carry a default. Entity,
			// collection and map columns are rejected.
			if(!(col instanceof TypedColumn))
				throw new IllegalStateException("Only simple columns can have default values. (Column '" + customName + "' in '" + tableName +"'");

			DefaultValue annotation = f.getAnnotation(DefaultValue.class);
			// An empty default value is replaced by two single quotes, an empty SQL string
			// literal. Any other value is passed on as written.
			String val = annotation.defaultValue().equalsIgnoreCase("") ? "''" : annotation.defaultValue();
			col.addConstraint(new constraint.DefaultValue(val, annotation.direction()));
		}

		for (String a : aliases)
			col.addAlias(a);

		if (f.isAnnotationPresent(NotNull.class)) {
			// Each column kind decides through isAllowedConstraint whether it supports NOT NULL.
			// The conflict behavior comes from the annotation.
			if(!col.isAllowedConstraint(NotNullConstraint.class))
				throw new IllegalStateException("The column '" + customName + "' does not support @NonNull");

			if (f.isAnnotationPresent(NotNull.class))
				col.addConstraint(new NotNullConstraint(f.getAnnotation(NotNull.class).conflictBehavior()));
			else
				col.addConstraint(new NotNullConstraint());
		}
		if (f.isAnnotationPresent(PrimaryKey.class)) {
			if(!col.isAllowedConstraint(PrimaryKeyConstraint.class))
				throw new IllegalStateException("The column '" + customName + "' does not support @PrimaryKey");

			// Each key column gets its own constraint here. The constructor later merges several
			// keys or turns a lone INTEGER key into a ROWID alias.
			col.addConstraint(PrimaryKeyConstraint.create());
		}
		if (f.isAnnotationPresent(ColumnGroup.class)) {
			ColumnGroup annotation = f.getAnnotation(ColumnGroup.class);
			// The reserved name, matched case-insensitively, means a single-column UNIQUE rather
			// than a group. Other names collect columns, e.g. two fields with @ColumnGroup(name =
			// "pair") form one two-column group.
			if (annotation.name().equalsIgnoreCase("uq_cnstrnt"))
				col.addConstraint(UniqueConstraint.create());
			else {
				Set<Column> columns;
				if (uniqueGroups.containsKey(annotation.name())) {
					columns = uniqueGroups.get(annotation.name());
				} else {
					columns = new HashSet<Column>();
				}
				columns.add(col);
				uniqueGroups.put(annotation.name(), columns);
			}
		}
		if (f.isAnnotationPresent(Checks.class)) {
			// Each @Check inside @Checks becomes its own CheckConstraint on the column, in
			// annotation order.
			Check[] checks = f.getAnnotation(Checks.class).value();
			if (checks.length != 0)
				for (Check check : checks) {
					col.addConstraint(new CheckConstraint(check.value()));
				}
		}

		// Stored under the lower-cased name, the same key columnName probes for duplicates.
		this.columns.put(customName.toLowerCase(), col);
	}

	public final void validateEnum(Class fieldClass, String columnName) {
		try {
			// getMethod finds only a public method, possibly inherited, taking one String. Its
			// return type must be exactly the enum class.
			Method m = fieldClass.getMethod("fromValue", String.class);
			if (m.getReturnType() != fieldClass)
				throw new IllegalStateException("A persisted enum must have a method with the signature public static YOURENUM fromValue(String); (Column '" + columnName + "' in Entity '" + tableName + "')");
			try {
				// getDeclaredMethod requires toValue to be declared on the enum class itself with
				// no parameters, returning String.
				m = fieldClass.getDeclaredMethod("toValue");
				if (m.getReturnType() != String.class)
					throw new IllegalStateException("A persisted enum must have a method with the signature public String toValue(YOURENUM); (Column '" + columnName +
							"' in Entity '"
							+ tableName + "')");
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException("A persisted enum must have a method with the signature public String toValue(YOURENUM); (Column '" + columnName + "' in Entity '" +
						tableName
						+ "')");
			}
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("A persisted enum must have a method with the signature public static YOURENUM fromValue(String); (Column '" + columnName + "' in Entity '" +
					tableName
					+ "')");
		}

	}

	public final void validateRowId(Field f, String columnName) {
		// Only long and Long qualify, e.g. an int ROWID field is rejected.
		if (!Long.class.isAssignableFrom(f.getType()) && !long.class.isAssignableFrom(f.getType()))
			throw new IllegalStateException("Field '" + columnName + "' in '" + tableName + "' is marked as RowID but is not a long.");
		// Same rule as for the ROWID primary key: more than two annotations, or two without
		// ColumnAlias or Column, throw.
		if (f.getAnnotations().length == 2 && f.getAnnotation(ColumnAlias.class) == null && f.getAnnotation(annotations.Column.class) == null || f.getAnnotations().length > 2)
			throw new IllegalStateException("The column '" + columnName + "' in '" + tableName + "' is marked as RowID but is " +
					"annotated with other annotations different from ColumnAlias. The are ignored, so drop them.");
	}

	/**
	 * Validates the enum up front so that a missing method fails at mapping time. Conversion
	 * itself then goes through the two reflective methods, whose lookups are cached per
	 * serializer.
	 */
	public final Serializer enumSerializer(final Class inner, String columnName) {
		// Check that the toValue and fromValue methods exist
		validateEnum(inner, columnName);
		return new Serializer() {
			private Class enumClass = inner;
			// Each cache starts null, is filled once under its own lock (double-checked), and
			// stores the AtomicReference itself as a marker when the lookup fails. The lookup is
			// therefore not retried, and the getter turns the marker back into null.
			private AtomicReference toValueCache = new AtomicReference();
			private AtomicReference fromValueCache = new AtomicReference();
			@Override
			public String storageType() {
				return null;
			}

			@Override
			public String serialize(Object obj) {
				return toValue((Enum) obj);
			}

			private Method findToValueMethod() {
				try {
					// Unlike validateEnum, this lookup uses getMethod, so any public toValue,
					// including an inherited one, is accepted.
					return enumClass.getMethod("toValue");
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				return null;
			}
			private Method getToValueMethod() {
				Object m = toValueCache.get();
				if (m == null) {
					synchronized (toValueCache) {
						if ((m = toValueCache.get()) == null) {
							m = findToValueMethod();
							toValueCache.set((m == null) ? toValueCache : m);
						}
					}
				}
				return ((m == toValueCache) ? null : (Method) m);
			}

			private Method findFromValueMethod() {
				try {
					return enumClass.getDeclaredMethod("fromValue", String.class);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				return null;
			}
			private Method getFromValueMethod() {
				Object m = fromValueCache.get();
				if (m == null) {
					synchronized (fromValueCache) {
						if ((m = fromValueCache.get()) == null) {
							m = findFromValueMethod();
							fromValueCache.set((m == null) ? fromValueCache : m);
						}
					}
				}
				return ((m == fromValueCache) ? null : (Method) m);
			}

			private String toValue(Enum obj) {
				try {
					// Reflection failures and exceptions thrown inside toValue are printed, and
					// serialize then returns null instead of throwing.
					return (String) getToValueMethod().invoke(obj);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public Object deserialize(String raw) {
				return fromValue(raw);
			}


			private Enum fromValue(String val) {
				try {
					// Invoked with a null target, so fromValue must be static. Failures are
					// printed and null is returned.
					return (Enum) getFromValueMethod().invoke(null, val);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
	}

	public final Serializer customSerializer(Field f, String columnName, Class inner) {
		if (f.isAnnotationPresent(Serialized.class))
			return instantiateSerializer(f.getAnnotation(Serialized.class).using(), columnName, inner);
		else
			return instantiateSerializer(inner, columnName, inner);
	}

	public final Serializer instantiateSerializer(Class ser, String columnName, Class serializedClass) {
		// ser must directly extend a parameterized class, since its generic superclass is cast to
		// ParameterizedType. The first type argument names the type it serializes.
		Type actual = ((ParameterizedType) ser.getGenericSuperclass()).getActualTypeArguments()[0];
		Class parsedClass;
		// A parameterized argument is reduced to its raw class, e.g. a serializer for List<String>
		// counts as serializing List.
		if (actual instanceof ParameterizedType)
			parsedClass = (Class) ((ParameterizedType) actual).getRawType();
		else if (actual instanceof Class)
			parsedClass = (Class) actual;
		else
			parsedClass = actual.getClass();
		// Compared by identity, so a serializer declared for List does not fit an ArrayList field.
		if (parsedClass != serializedClass)
			throw new IllegalStateException("The serializer for the column '" + columnName + "' in '" + tableName + "' doesn't serialize the type of it (Expected '" + serializedClass + "'," +
					" found '" + parsedClass + "')");
		Serializer col = null;
		try {
			// Uses the public no-argument constructor. Any failure becomes an
			// IllegalStateException that names the column.
			col = (Serializer) ser.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("The serializer for the column '" + columnName + "' in '" + tableName + "' cannot be instantiated");
		}
		return col;
	}

	public final Serializer columnSerializer(Column col) {
		// Resolves the serializer from the column's backing field and name, through
		// fieldSerializer.
		return fieldSerializer(col.getEntityField(), col.getColumnName());
	}

	public final Serializer fieldSerializer(Field f, String customName) {
		// The declared field type is the type the serializer must handle, as checked by
		// instantiateSerializer.
		Class fieldType = f.getType();
		return customSerializer(f, customName, fieldType);
	}
}
