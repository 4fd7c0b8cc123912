/*
 * Collects the column values of one row write together with two queues of follow-up statements. A
 * caller fills values, registers Operation objects with addDeletion or addInsertion, then calls
 * prepare before the row is written and finish after it. Each of those runs its queue in
 * registration order against the database it is given. reset empties both queues so the context
 * can be reused without replaying earlier statements, while clear empties only the values and
 * leaves the queues as they are.
 */
package save;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one row being inserted or updated, and the statements that go with it: deletions
 * run before the row is written (prepare), insertions after it (finish).
 */
public class SaveContext {

    public abstract static class Operation {
        public final String name;

        public Operation(String name) {
            this.name = name;
        }

        /**
         * Receives the same database that prepare or finish was given.
         */
        public abstract void execute(SQLiteDatabase database);
    }

    public final ContentValues values;
    public final boolean update;
    public final List<Operation> deletions = new ArrayList<>();
    public final List<Operation> insertions = new ArrayList<>();

    public SaveContext(ContentValues values, boolean update) {
        this.values = values;
        this.update = update;
    }

    public ContentValues getValues() {
        return values;
    }

    public boolean isUpdate() {
        return update;
    }

    public void addDeletion(Operation operation) {
        deletions.add(operation);
    }

    public void addInsertion(Operation operation) {
        insertions.add(operation);
    }

    public void prepare(SQLiteDatabase database) {
        for (Operation operation : deletions) {
            operation.execute(database);
        }
    }

    public void finish(SQLiteDatabase database) {
        for (Operation operation : insertions) {
            operation.execute(database);
        }
    }

    public void reset() {
        deletions.clear();
        insertions.clear();
    }

    public void clear() {
        values.clear();
    }
}
