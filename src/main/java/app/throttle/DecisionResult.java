/*
 * Read-only view of a throttle outcome: allowed, retryable, and wait length.
 */
package app.throttle;

public interface DecisionResult {
    boolean isAllowed();
    boolean isRetryable();

    long getWaitMillis();
}
