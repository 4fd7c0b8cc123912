/*
 * Builds ALTER TABLE SQL for a rename, added columns, or both. toSql returns one statement and
 * puts any further column additions into the inherited tables set as nested AlterTableStatement
 * objects. The full script therefore comes from toStatements, which calls toSql before it walks
 * that set. getName reports the new name, so code that reads the name sees the target of the
 * rename.
 */
package schema;

import constraints.ColumnConstraint;
import util.CountingIterator;

public class AlterTableStatement extends TableDefinition {
    public String newName;
    public final String originalName;

    /**
     * Starts with newName equal to the current name, so no rename is emitted until renamedTo
     * changes it.
     */
    public AlterTableStatement(String name) {
        super(name);
        newName = name;
        originalName = name;
    }

    @Override
    public String getName() {
        return newName;
    }

    public String getNewName() {
        return newName;
    }

    public AlterTableStatement renamedTo(String name) {
        newName = name;
        return this;
    }

    @Override
    public String toSql() {
        // With no columns, renaming t to u gives "ALTER TABLE t RENAME TO u". An unchanged name,
        // or one that differs only in case, gives an empty string, which toStatements drops.
        if (columns.size() == 0) {
            if (!newName.equalsIgnoreCase(name)) {
                return "ALTER TABLE " + name + " RENAME TO " + newName;
            }
            else {
                return "";
            }
        }

        // When columns are added along with a rename, this statement does the rename and every
        // column becomes a nested statement, run after it, that targets the new name.
        if (!newName.equalsIgnoreCase(name)) {
            CountingIterator cols = new CountingIterator(columns.iterator());
            while (cols.hasNext()) {
                // Each nested statement uses newName as its own name, so its rename check is false
                // and it takes the ADD COLUMN path with its single column.
                addTable(new AlterTableStatement(newName).addColumn((ColumnDefinition) cols.next()));
            }
            return "ALTER TABLE " + name + " RENAME TO " + newName;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ");
        sb.append(name);
        sb.append(" ADD COLUMN ");

        CountingIterator it = new CountingIterator(columns.iterator());
        while (it.hasNext()) {
            ColumnDefinition def = (ColumnDefinition) it.next();

            // Only one column goes into this ADD COLUMN clause, and the rest become nested
            // statements. Because columns is a HashSet, which column lands inline follows hash
            // order, not the order of addColumn calls.
            if (it.isFirst()) {
                sb.append(def.columnName);
                sb.append(" ");
                sb.append(def.typeName);

                if (def.columnConstraints.size() != 0) {
                    sb.append(" ");
                    CountingIterator it2 = new CountingIterator(def.columnConstraints.iterator());
                    while (it2.hasNext()) {
                        ColumnConstraint constraint = (ColumnConstraint) it2.next();
                        sb.append(constraint.toSql());
                        if (it2.hasNext()) {
                            sb.append(" ");
                        }
                    }
                }
            }
            else {
                addTable(new AlterTableStatement(name).addColumn(def));
            }
        }

        return sb.toString();
    }
}
