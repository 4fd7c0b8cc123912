package sql;

/**
 * Holder of the schema statement base.
 */
public final class SqlNode {

    /**
     * Private, so the holder is never instantiated; it only nests Element.
     */
    private SqlNode() {
    }

    /** A statement that renders itself and may bring further statements. */
    public abstract static class Element implements SqlFragment {
    }
}
