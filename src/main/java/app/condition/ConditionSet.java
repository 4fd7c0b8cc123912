package app.condition;

import app.query.QueryPart;
import app.query.WhereCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Conditions joined into one WHERE clause, each joined to the next by its own isOr.
 */
public class ConditionSet {
    /**
     * The set's iteration order decides both the SQL and the order of getArgs, so the two line up
     * only if it does not change between the calls.
     */
    public final Set<WhereCondition> conditions;

    public ConditionSet(Set<WhereCondition> conditions) {
        this.conditions = conditions;
    }

    public ConditionSet add(WhereCondition condition) {
        // A condition already in the set is not added again, so its args appear once.
        conditions.add(condition);
        return this;
    }

    public Set<WhereCondition> asSet() {
        return conditions;
    }

    public QueryPart[] toQueryParts() {
        return conditions.toArray(new QueryPart[0]);
    }

    /**
     * The clause with "?" for each value, led by WHERE when withKeyword is set; "" when empty.
     */
    public String toSql(boolean withKeyword) {
        // An empty set gives "" even with the keyword, so no bare WHERE is written.
        if (conditions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(withKeyword ? "WHERE " : "");
        for (Iterator<WhereCondition> it = conditions.iterator(); it.hasNext(); ) {
            WhereCondition condition = it.next();
            sb.append(condition.getSql());
            if (it.hasNext()) {
                // The joiner comes from the left condition's isOr, and the last one's isOr is
                // unused. E.g. a(isOr), b, c gives "a OR b AND c", which SQL groups as a OR (b AND
                // c).
                sb.append(condition.isOr() ? " OR " : " AND ");
            }
        }
        return sb.toString();
    }

    /**
     * The values for the placeholders of toSql, in order.
     */
    public String[] getArgs() {
        List<String> args = new ArrayList<>();
        for (WhereCondition condition : conditions) {
            args.addAll(condition.getArgs());
        }
        return args.toArray(new String[0]);
    }
}
