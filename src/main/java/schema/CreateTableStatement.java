/*
 * Renders a table definition as one CREATE TABLE statement. Column definitions with their
 * constraints come first, then table-level constraints, all inside one pair of parentheses. The IF
 * NOT EXISTS prefix comes from the public ifNotExists field, which must be set before toSql runs.
 */
package schema;

import constraints.ColumnConstraint;
import constraints.TableConstraint;
import util.CountingIterator;

public class CreateTableStatement extends TableDefinition {
    public boolean ifNotExists = false;

    public CreateTableStatement(String tableName) {
        super(tableName);
    }

    /**
     * Takes the name from getName, so copying an AlterTableStatement uses its new name. The member
     * sets are new, but they share their elements with the source.
     */
    public CreateTableStatement(TableDefinition definition) {
        super(definition);
    }

    @Override
    public String toSql() {
        // A table needs at least one column, so an empty definition fails here instead of
        // producing invalid SQL.
        if (columns.size() == 0) {
            throw new IllegalStateException("Table has no columns.");
        }

        StringBuilder sb = new StringBuilder();
        StringBuilder columnsBuilder = new StringBuilder();
        StringBuilder constraintBuilder = new StringBuilder();

        sb.append("CREATE TABLE ");
        if (ifNotExists) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append(name);
        sb.append("(");

        // Columns follow HashSet order. For example, columns a TEXT and b INTEGER with no
        // constraints give "CREATE TABLE t(a TEXT, b INTEGER" at this point, in either column
        // order.
        CountingIterator it = new CountingIterator(columns.iterator());
        while (it.hasNext()) {
            ColumnDefinition def = (ColumnDefinition) it.next();
            columnsBuilder.append(def.columnName);
            columnsBuilder.append(" ");
            columnsBuilder.append(def.typeName);

            if (def.columnConstraints.size() != 0) {
                columnsBuilder.append(" ");
                CountingIterator it2 = new CountingIterator(def.columnConstraints.iterator());
                while (it2.hasNext()) {
                    ColumnConstraint constraint = (ColumnConstraint) it2.next();
                    columnsBuilder.append(constraint.toSql());
                    if (it2.hasNext()) {
                        columnsBuilder.append(" ");
                    }
                }
            }

            if (it.hasNext()) {
                columnsBuilder.append(", ");
            }
        }

        if (constraints.size() != 0) {
            CountingIterator it2 = new CountingIterator(constraints.iterator());
            while (it2.hasNext()) {
                TableConstraint constraint = (TableConstraint) it2.next();
                constraintBuilder.append(constraint.toSql());
                if (it2.hasNext()) {
                    constraintBuilder.append(", ");
                }
            }
        }

        sb.append(columnsBuilder);

        // Table constraints follow the last column after a comma, and there is no space between
        // the table name and the opening parenthesis.
        if (constraints.size() != 0) {
            sb.append(", ").append(constraintBuilder);
        }

        sb.append(")");
        return sb.toString();
    }
}
