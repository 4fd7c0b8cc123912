package annotations;

/**
 * The choices of the reference annotations.
 */
public final class ForeignKeys {

    private ForeignKeys() {
    }

    /** What SQLite does to a referencing row when the referenced row is deleted or updated. */
    public enum ForeignKeyAction {
        /**
         * sql is the clause text written into the statement.
         */
        NO_ACTION("NO ACTION"), RESTRICT("RESTRICT"), CASCASE("CASCADE");

        public final String sql;

        ForeignKeyAction(String sql) {
            this.sql = sql;
        }
    }

    /** Which row a many-to-one column loads when several rows hold the referenced value. */
    public enum PickMode {
        /**
         * FIRST is the default of ManyToOne.strategyOnMultiple.
         */
        FIRST, LAST, RANDOM
    }
}
