/*
 * Static helpers pull the pieces of a query out of one mixed argument list: every WhereCondition
 * in order, their parameters flattened, and the first OrderBy or Limit. A null array gives an
 * empty list or null rather than throwing.
 */
package app.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of a SELECT: a condition, an ordering or a limit.
 */
public abstract class QueryPart {

    public static List<WhereCondition> findConditions(QueryPart... parts) {
        List<WhereCondition> conditions = new ArrayList<>();
        if (parts != null) {
            for (QueryPart part : parts) {
                if (part instanceof WhereCondition) {
                    conditions.add((WhereCondition) part);
                }
            }
        }
        return conditions;
    }

    /**
     * The values of the conditions' parameters, in the order their placeholders appear.
     */
    public static String[] findArgs(QueryPart... parts) {
        List<String> args = new ArrayList<>();
        for (WhereCondition condition : findConditions(parts)) {
            args.addAll(condition.getArgs());
        }
        return args.toArray(new String[0]);
    }

    public static OrderBy findOrderBy(QueryPart... parts) {
        return (OrderBy) find(OrderBy.class, parts);
    }

    public static Limit findLimit(QueryPart... parts) {
        return (Limit) find(Limit.class, parts);
    }

    private static QueryPart find(Class<? extends QueryPart> type, QueryPart... parts) {
        if (parts != null) {
            for (QueryPart part : parts) {
                // Only the first part of the requested type counts; a second OrderBy or Limit in
                // the list is ignored.
                if (type.isInstance(part)) {
                    return part;
                }
            }
        }
        return null;
    }
}
