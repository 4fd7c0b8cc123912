package tasks;

/**
 * A request that a {@link RequestHandler} accepts and executes.
 */
public interface Request {
}
