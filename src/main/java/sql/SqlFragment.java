package sql;

/**
 * A piece of SQL that renders itself; an empty string means nothing to run.
 */
public interface SqlFragment {
    /**
     * Callers must check for an empty result before executing it.
     */
    String toSql();
}
