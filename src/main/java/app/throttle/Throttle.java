/*
 * Contract for rate limiting: acquire attempts return decisions, and the interval can be changed.
 */
package app.throttle;

public interface Throttle {
    DecisionResult tryAcquire();
    DecisionResult acquire();

    void setInterval(long interval);
    boolean isUnlimited();

    void reset();
}
