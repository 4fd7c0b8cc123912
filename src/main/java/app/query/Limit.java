/*
 * Renders a row limit; new Limit(10).getSql() gives "LIMIT 10".
 */
package app.query;

/**
 * LIMIT n.
 */
public class Limit extends QueryPart {
    public final int count;

    public Limit(int count) {
        this.count = count;
    }

    public String getSql() {
        return "LIMIT " + count;
    }
}
