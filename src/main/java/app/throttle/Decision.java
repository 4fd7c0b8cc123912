/*
 * Immutable throttle outcome with three factories. allow is allowed and retryable with no wait.
 * waitFor is denied but retryable, with a wait of zero or more. deny is neither allowed nor
 * retryable.
 */
package app.throttle;

public final class Decision
    implements DecisionResult {

    public final boolean allowed;
    public final boolean retryable;
    public final long waitMillis;

    public Decision(boolean allowed, boolean retryable, long waitMillis) {
        this.allowed = allowed;
        this.retryable = retryable;
        this.waitMillis = waitMillis;
    }

    @Override public boolean isAllowed() {
        return allowed;
    }

    @Override public boolean isRetryable() {
        return retryable;
    }

    @Override public long getWaitMillis() {
        return waitMillis;
    }

    public static DecisionResult allow() {
        return new Decision(true, true, 0);
    }

    public static DecisionResult waitFor(long waitMillis) {
        // A negative wait such as -30 becomes 0, so callers never receive a negative delay.
        return new Decision(false, true, Math.max(0L, waitMillis));
    }

    public static DecisionResult deny() {
        return new Decision(false, false, 0);
    }
}
