/*
 * Describes a table as its columns plus the subset whose isNotNull() is true, kept as primary
 * keys. The constructor copies the input into a HashSet subclass whose remove returns false and
 * whose add throws once the input's size is reached or on a duplicate, then counts isNotNull
 * columns and fills a second set of exactly that capacity. Lookups scan columns by name or alias.
 */
package app.schema;

import java.util.HashSet;
import java.util.Set;

import app.db.DatabaseException;
import app.orm.Column;

public class Table {

    public final Set columns;
    public final Set primaryKeys;

    public Table(Set columns) {
        // Captured by the anonymous set below, so it must be effectively final; it caps the set at
        // the input's size.
        final int columnCount = columns.size();
        // Fixed-capacity set: removals are ignored and adding beyond the initial size fails
        this.columns = new HashSet<Column>() {
            @Override
            public boolean add(Column column) {
                return addChecked(column);
            }

            @Override
            public boolean remove(Object o) {
                return false;
            }

            // A duplicate makes super.add return false, so this throws instead of returning false.
            public boolean addChecked(Column column) {
                if (size() < columnCount && super.add(column)) {
                    return true;
                } else {
                    throw new IllegalStateException("Cannot add a column to the Set of Columns!");
                }
            }
        };
        // AbstractCollection.addAll sends each element through the overridden add, so 3 input
        // columns fill the set exactly and any later add throws.
        this.columns.addAll(columns);
        // With 3 columns of which 2 report isNotNull, this reaches 2 and primaryKeys accepts
        // exactly those two.
        int primaryKeyCount = 0;
        for (Column column : (Set<Column>) this.columns) {
            if (column.isNotNull()) {
                primaryKeyCount++;
            }
        }

        // Copied because primaryKeyCount changes in the loop and anonymous classes capture only
        // effectively final locals.
        final int _primaryKeyCount = primaryKeyCount;
        this.primaryKeys = new HashSet<Column>() {
            @Override
            public boolean add(Column column) {
                return addChecked(column);
            }

            @Override
            public boolean remove(Object o) {
                return false;
            }

            public boolean addChecked(Column column) {
                if (size() < _primaryKeyCount && super.add(column)) {
                    return true;
                } else {
                    throw new IllegalStateException("Cannot add a column to the Set of Primary Keys!");
                }
            }
        };
        for (Column column : (Set<Column>) this.columns) {
            if (column.isNotNull()) {
                this.primaryKeys.add(column);
            }
        }
    }

    @Override
    public String toString() {
        return "Table{" +
                "columns=" + columns +
                ", primaryKeys=" + primaryKeys +
                '}';
    }

    public Set getColumns() {
        return columns;
    }

    public int getPrimaryKeyCount() {
        return getPrimaryKeys().size();
    }

    public Set getPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Returns the first column matching the name ignoring case or via hasAlias, in HashSet
     * iteration order, so among several matches the winner is unspecified; null when none match.
     */
    public Column findColumn(String columnName) {
        Column result = null;
        for (Column column : (Set<Column>) columns) {
            if (column.getColumnName().equalsIgnoreCase(columnName) || column.hasAlias(columnName)) {
                return column;
            }
        }
        return result;
    }
    
    /**
     * Thrown without a throws clause, so DatabaseException is unchecked.
     */
    public Column getColumn(String columnName) {
        Column result = findColumn(columnName);
        if (result != null) {
            return result;
        } else {
            throw new DatabaseException("Column " + columnName + " not found.");
        }
    }

    public int getColumnCount() {
        return columns.size();
    }
}
