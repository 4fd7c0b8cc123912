/*
 * Holds the parts of a table: columns, table constraints, nested table definitions and extra SQL
 * fragments, each in an unordered HashSet. Subclasses render their own statement in toSql.
 * toStatements flattens the whole tree into an ordered list: own statement, then each nested
 * definition's list in turn, then the extras. The nested ColumnDefinition pairs a column name and
 * type with its column-level constraints.
 */
package schema;

import android.text.TextUtils;

import app.orm.TypedColumn;
import constraints.ColumnConstraint;
import constraints.TableConstraint;
import sql.SqlFragment;
import sql.SqlNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TableDefinition extends SqlNode.Element {
    public final String name;
    /**
     * The sets are raw and their elements are cast when rendered, so an element of the wrong type
     * fails with ClassCastException only at that point.
     */
    public Set tables = new HashSet();
    public Set columns = new HashSet();
    public Set constraints = new HashSet();
    public Set extras = new HashSet();

    public TableDefinition(String tableName) {
        name = tableName;
    }

    /**
     * Copies into this object's own sets, so later adds don't reach the source, but the column,
     * constraint and fragment objects themselves are shared.
     */
    public TableDefinition(TableDefinition definition) {
        name = definition.getName();
        tables.addAll(definition.tables);
        columns.addAll(definition.columns);
        constraints.addAll(definition.constraints);
        extras.addAll(definition.extras);
    }

    /**
     * ColumnDefinition keeps Object's identity equality, so two definitions with the same name are
     * both kept.
     */
    public TableDefinition addColumn(ColumnDefinition def) {
        columns.add(def);
        return this;
    }

    public TableDefinition addConstraint(TableConstraint constraint) {
        constraints.add(constraint);
        return this;
    }

    public TableDefinition addConstraints(Collection c) {
        constraints.addAll(c);
        return this;
    }

    public Set getConstraints() {
        return constraints;
    }

    public String getName() {
        return name;
    }

    public TableDefinition addExtra(SqlFragment fragment) {
        extras.add(fragment);
        return this;
    }

    public TableDefinition addTable(TableDefinition def) {
        tables.add(def);
        return this;
    }

    public List toStatements() {
        List result;

        // toSql must run before the loop over tables, because an AlterTableStatement adds nested
        // statements to tables while it renders. A null or empty result is left out of the list.
        String ownSql = toSql();
        if (!TextUtils.isEmpty(ownSql)) {
            result = new ArrayList(tables.size() + 1 + extras.size());
            // The SQL computed above is reused, so toSql runs only once.
            result.add(ownSql);
        }
        else {
            result = new ArrayList(tables.size() + extras.size());
        }

        for (Object o : tables) {
            TableDefinition def = (TableDefinition) o;
            // Recurses, so each nested definition's own nested statements and extras come directly
            // after its own SQL.
            result.addAll(def.toStatements());
        }

        for (Object o : extras) {
            SqlFragment fragment = (SqlFragment) o;
            String sql = fragment.toSql();
            if (!TextUtils.isEmpty(sql)) {
                result.add(sql);
            }
        }

        return result;
    }

    public static class ColumnDefinition {
        public String columnName;
        public String typeName;
        public Set columnConstraints;

        public ColumnDefinition(String columnName, String typeName) {
            this(columnName, typeName, new HashSet());
        }

        /**
         * A null or empty name or type is rejected. The given set is stored as is, so a later
         * addConstraint writes into the caller's set.
         */
        public ColumnDefinition(String columnName, String typeName, Set columnConstraints) {
            if (TextUtils.isEmpty(columnName)) {
                throw new IllegalStateException("Empty column name");
            }
            if (TextUtils.isEmpty(typeName)) {
                throw new IllegalStateException("Empty type name");
            }

            this.columnName = columnName;
            this.typeName = typeName;
            this.columnConstraints = columnConstraints;
        }

        /**
         * Skips the empty-name checks and uses the name() of the column's type as the SQL type.
         */
        public ColumnDefinition(TypedColumn column) {
            this.columnName = column.getColumnName();
            this.typeName = column.getColumnType().name();
            this.columnConstraints = column.getConstraintsOfKind();
        }

        public String toString() {
            return "ColumnDefinition{" +
                    "columnName='" + columnName + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", columnConstraints=" + columnConstraints +
                    '}';
        }

        public ColumnDefinition addConstraint(ColumnConstraint constraint) {
            columnConstraints.add(constraint);
            return this;
        }

        public ColumnDefinition addConstraints(Collection constraints) {
            for (Object o : constraints) {
                addConstraint((ColumnConstraint) o);
            }
            return this;
        }
    }
}
