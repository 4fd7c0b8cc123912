/*
 * Builds an ORDER BY clause from columns or plain names; descending() sets one flag for the whole
 * clause and returns this so it can be chained.
 */
package app.query;

import app.orm.Column;

/**
 * ORDER BY the given columns (or column names), ascending unless descending() was called.
 */
public class OrderBy extends QueryPart {
    public final Object[] properties;
    public boolean descending;

    public OrderBy(Object... properties) {
        this.properties = properties;
    }

    public OrderBy descending() {
        descending = true;
        return this;
    }

    public Object[] getProperties() {
        return properties;
    }

    public String getSql2() {
        StringBuilder sb = new StringBuilder("ORDER BY ");
        for (int i = 0; i < properties.length; i++) {
            Object property = properties[i];
            sb.append(property instanceof Column ? ((Column) property).getColumnName() : property.toString());
            // DESC goes after each column, so two columns a and b ordered descending give "ORDER
            // BY a DESC, b DESC".
            if (descending) {
                sb.append(" DESC");
            }
            if (i < properties.length - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }
}
