/*
 * Immutable holder of one request's five values, passed in through the package-private constructor
 * so only code in app.messaging can build one; each getter returns its field as given, with no
 * copying or null checks, so a null passed in comes back as null.
 */
package app.messaging;

/**
 * The value class behind {@link Request}: holds what the factory methods pass in.
 */
final class RequestImpl extends Request {
    private final Integer order;
    private final Object payload;
    private final Priority priority;
    private final Metadata metadata;
    private final Bound limit;

    RequestImpl(Integer order, Object payload, Priority priority, Metadata metadata, Bound limit) {
        this.order = order;
        this.payload = payload;
        this.priority = priority;
        this.metadata = metadata;
        this.limit = limit;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public Bound getLimit() {
        return limit;
    }
}
