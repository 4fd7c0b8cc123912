/*
 * Base class for one mapped database column. It holds the column name, its lowercase aliases, the
 * reflected entity field, and the constraints, keyed by class. Subclasses supply the schema, the
 * reading and the saving. Loading runs readValue and then writes the result into the field through
 * setEntityFieldValue. Saving runs persist, which reads the field by reflection and passes it to
 * saveValue. A lazily created cache groups per-entity values by entity hash code.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import app.schema.ParsedEntity;

import com.optimizer.dnsManage.database.dnsmss.Entity;

import schema.TableDefinition;

import app.constraint.Constraint;
import constraints.ColumnConstraint;
import constraints.TableConstraint;

import constraint.NotNullConstraint;
import constraint.PrimaryKeyConstraint;
import constraint.UniqueConstraint;

import group.CompositeGroup;

import save.SaveContext;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public abstract class Column {

    /**
     * Holds the SparseArray that getCache creates on first access; it stays empty until then.
     */
    public final AtomicReference<Object> cache = new AtomicReference<>();
    public String columnName;
    public Set<String> aliases = new HashSet<>();
    public Class<?> entityClass;
    public Field entityField;
    /**
     * Keyed by each constraint's exact runtime class, so a second constraint of the same class
     * replaces the first.
     */
    public Map<Class<? extends Constraint>, Constraint> constraints = new HashMap<>();
    /**
     * Filled once in the constructor by calling the abstract getAllowedConstraintTypes. That call
     * runs before the subclass's own fields are assigned, so overrides must not depend on subclass
     * state.
     */
    public final Set<Class<? extends Constraint>> allowedConstraintTypes;
    public ParsedEntity parsedEntity;

    public Column(Class<?> entityClass, String columnName, Field entityField) {
        this.entityField = entityField;
        this.columnName = columnName;
        this.allowedConstraintTypes = new HashSet<>(Arrays.asList(getAllowedConstraintTypes()));
        this.entityClass = entityClass;
    }

    /**
     * Backing store for getCache; it maps entity hash codes to per-entity HashMaps of cached
     * values.
     */
    public final SparseArray newCache() {
        return new SparseArray();
    }

    /**
     * Column factory method.
     */
    public static RowIdColumn forField(Class entityClass, String columnName, Field entityField) {
        // Both factories return a RowIdColumn, whatever the type of the given field.
        return new RowIdColumn(entityClass, columnName, entityField);
    }

    public static RowIdColumn forEntity(Class entityClass) {
        return new RowIdColumn(entityClass);
    }

    public abstract String getStringValue(Entity entity);

    public abstract void addSchema(TableDefinition table);

    public abstract void saveValue(Entity entity, SaveContext transaction, SQLiteOpenHelper sqLiteOpenHelper, String columnName, Object columnValue);

    /**
     * Reads the raw value with the subclass's readValue under this column's current name, then
     * stores it in the entity. A null value leaves the field untouched.
     */
    public Entity loadFromCursor(Entity e, Cursor cursor, SQLiteOpenHelper helper) {
        Object rawValue = readValue(cursor, helper, columnName, e);
        e = setEntityFieldValue(e, rawValue);
        return e;
    }

    public abstract Object readValue(Cursor cursor, SQLiteOpenHelper helper, String columnName, Entity entity);

    /**
     * Subclasses always receive the field's current content as columnValue, read by reflection at
     * save time.
     */
    public final void persist(Entity entity, SaveContext transaction, SQLiteOpenHelper sqLiteOpenHelper) {
        saveValue(entity, transaction, sqLiteOpenHelper, columnName, getEntityFieldValue(entity));
    }

    public Object getEntityFieldValue(Entity entity) {
        if (entity == null) {
            // Nothing can be read from a null entity.
            throw new IllegalArgumentException("Passed a null-entity to getEntityFieldValue(). This indicates that the column in use didn't properly interpret the null value.");
        }
        // Access checks are switched off on every call. If access still fails, the value is
        // reported as null rather than as an error.
        try {
            entityField.setAccessible(true);
            return entityField.get(entity);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public Entity setEntityFieldValue(Entity entity, Object value) {
        try {
            // A null value never overwrites the field. It raises an error only when a
            // NotNullConstraint is attached; otherwise the field keeps what it held.
            if (value != null) {
                entityField.setAccessible(true);
                entityField.set(entity, value);
            } else {
                if (hasConstraint(NotNullConstraint.class)) {
                    throw new IllegalStateException("Column '" + columnName + "' is marked as NotNull but received a null value!");
                }
            }
            return entity;
        } catch (IllegalAccessException e) {
            // This can not happen if the field is properly checked and set to be accessible
            throw new IllegalStateException("Field could not be accessed. This shouldn't happen.");
        }
    }

    /**
     * Stored in lowercase so hasAlias ignores case; for example, adding 'UserId' makes
     * hasAlias('userid') true.
     */
    public final void addAlias(String alias) {
        aliases.add(alias.toLowerCase());
    }

    public abstract void initialize();

    /**
     * Returns the implementations of {@link Constraint} that this column accepts.
     *
     * @return the types of Constraints supported by this column.
     */
    public abstract Class<? extends Constraint>[] getAllowedConstraintTypes();

    /**
     * A non-table constraint must match an allowed type exactly. A subclass of an allowed type is
     * rejected, because contains compares Class objects.
     */
    public final void addConstraint(Constraint constraint) {
        // TableConstraint is always accepted, whatever the allowed set says.
        if (constraint instanceof TableConstraint || allowedConstraintTypes.contains(constraint.getClass())) {
            constraints.put(constraint.getClass(), constraint);
        } else {
            throw new IllegalStateException("The Constraint '" + constraint.getClass().getSimpleName() + "' is not allowed for '" + this.getClass().getSimpleName() + "'.");
        }
    }

    /**
     * Removes by exact class key; passing a supertype removes nothing.
     */
    public final void removeConstraint(Class<? extends Constraint> constraintType) {
        constraints.remove(constraintType);
    }

    public final Constraint getConstraint(Class<? extends Constraint> constraintType) {
        return constraints.get(constraintType);
    }

    /**
     * Checks only the allowed set, so it can report false for TableConstraint classes that
     * addConstraint would still accept.
     */
    public final boolean isAllowedConstraint(Class<? extends Constraint> constraint) {
        return allowedConstraintTypes.contains(constraint);
    }

    public final boolean hasConstraint(Class<? extends Constraint> constraint) {
        return constraints.containsKey(constraint);
    }

    /**
     * Keeps the stored constraints whose key class is a TableConstraint type; EntityMapColumn adds
     * these to its join-table statement.
     */
    public final Set<TableConstraint> getOtherConstraints() {
        Set<TableConstraint> result = new HashSet<>();
        for (Map.Entry<Class<? extends Constraint>, Constraint> entry : constraints.entrySet()) {
            if (TableConstraint.class.isAssignableFrom(entry.getKey())) {
                result.add((TableConstraint) entry.getValue());
            }
        }
        return result;
    }

    /**
     * Uses the same filter for ColumnConstraint types. A constraint implementing both interfaces
     * appears in both results.
     */
    public final Set<ColumnConstraint> getConstraintsOfKind() {
        Set<ColumnConstraint> result = new HashSet<>();
        for (Map.Entry<Class<? extends Constraint>, Constraint> entry : constraints.entrySet()) {
            if (ColumnConstraint.class.isAssignableFrom(entry.getKey())) {
                result.add((ColumnConstraint) entry.getValue());
            }
        }
        return result;
    }

    /**
     * Values are grouped per entity by hashCode, so entities with equal hash codes share one map.
     * When the hash is new, a fresh HashMap holding just this pair is stored.
     */
    public void putCachedValue(Entity entity, String key, Object value) {
        int hash = entity.hashCode();
        if (getCache().indexOfKey(hash) >= 0) {
            getCacheMap(entity).put(key, value);
        } else {
            HashMap map = new HashMap<String, Object>();
            map.put(key, value);
            getCache().put(hash, map);
        }
    }

    /**
     * Throws NullPointerException when nothing is cached for the entity, because getCacheMap then
     * returns null; call isCached first.
     */
    public Object getCachedValue(Entity entity, String key) {
        return getCacheMap(entity).get(key);
    }

    /**
     * Double-checked lazy creation. The unlocked read is the fast path, and the second read under
     * the lock stops two threads from each creating a cache.
     */
    public SparseArray getCache() {
        Object result = cache.get();
        if (result == null) {
            synchronized (cache) {
                result = cache.get();
                if (result == null) {
                    result = newCache();
                    // If newCache returned null, the reference itself is stored as a non-null
                    // marker so creation is not retried. The return converts the marker back to
                    // null.
                    cache.set(result == null ? cache : result);
                }
            }
        }
        return (SparseArray) (result == cache ? null : result);
    }

    /**
     * Returns null when no entry exists for the entity's hash code.
     */
    public HashMap getCacheMap(Entity entity) {
        return (HashMap) getCache().get(entity.hashCode());
    }

    public boolean isCached(Entity entity) {
        return getCache().indexOfKey(entity.hashCode()) >= 0;
    }

    public abstract List<String> getColumnDefinitions(SQLiteOpenHelper sqLiteOpenHelper);

    public final void addAliases(Collection<String> aliases) {
        for (String alias : aliases) {
            addAlias(alias);
        }
    }

    /**
     * Unlike getEntityField, fails at once when the column has no backing field.
     */
    public final Field requireEntityField() {
        if (entityField == null) {
            throw new IllegalStateException("The EntityField is null");
        } else {
            return entityField;
        }
    }

    public final Field getEntityField() {
        return entityField;
    }

    public final Class<?> getEntityClass() {
        return entityClass;
    }

    public final Set<String> getAliases() {
        return aliases;
    }

    public final String getColumnName() {
        return columnName;
    }

    /**
     * Parses the entity class on first use and keeps the result for later calls.
     */
    public final ParsedEntity getParsedEntity() {
        if (parsedEntity == null) {
            parsedEntity = ParsedEntity.parse(entityClass);
        }
        return parsedEntity;
    }

    public final boolean hasAlias(String alias) {
        return aliases.contains(alias.toLowerCase());
    }

    /**
     * Derives non-null from key-like constraints only: primary key, unique or composite group. An
     * explicit NotNullConstraint is not consulted here.
     */
    public boolean isNotNull() {
        return hasConstraint(PrimaryKeyConstraint.class) || hasConstraint(UniqueConstraint.class) || hasConstraint(CompositeGroup.class);
    }

    /**
     * A renamed column is used by later loadFromCursor and persist calls, since both read this
     * field.
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String toString() {
        return "Column{" +
                "aliases=" + aliases +
                ", columnName='" + columnName + '\'' +
                ", parsedEntity=" + parsedEntity +
                ", ColumnType: " + this.getClass().getSimpleName() +
                ", entityField: " + getEntityField() +
                '}';
    }
}
