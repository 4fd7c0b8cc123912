/*
 * Allows one backing-off acquire per interval, timed with Clock.now(). A negative interval denies
 * everything, zero allows everything, and a positive one keeps a window that starts at lastTime.
 */
package app.throttle;

import app.device.Clock;

public final class RateLimiter
    implements Throttle {

    public long interval;
    public long lastTime;
    public boolean backedOff;

    public RateLimiter() {
        this.interval = 0;
        this.lastTime = 0;
        this.backedOff = false;
    }

    public static Throttle create() {
        return new RateLimiter();
    }

    public final DecisionResult decide(boolean enableBackoff) {
        if (isDisabled()) {
            return Decision.deny();
        }
        if (isUnlimited()) {
            return Decision.allow();
        }
        // Moves the window to now and clears backoff once a full interval has passed since
        // lastTime.
        updateLastTime();

        // Only acquire sets backedOff. With interval 1000, an acquire at 5000 starts the window; a
        // second at 5300 is told to wait 6000-5300=700.
        if (backedOff) {
            return Decision.waitFor((lastTime + interval) - Clock.now());
        }
        if (enableBackoff) {
            backedOff = true;
        }
        return Decision.allow();
    }

    /**
     * Never sets backedOff, so it is allowed unless an acquire already holds the current window.
     */
    @Override public synchronized DecisionResult tryAcquire() {
        return decide(false);
    }

    @Override public synchronized DecisionResult acquire() {
        return decide(true);
    }

    public synchronized boolean isDisabled() {
        return interval < 0;
    }

    @Override public synchronized boolean isUnlimited() {
        return interval == 0;
    }

    @Override public synchronized void setInterval(long interval) {
        this.interval = interval;
        updateLastTime();
    }

    /**
     * Opens a new window: the next acquire is allowed at once.
     */
    @Override public synchronized void reset() {
        lastTime = 0;
        backedOff = false;
    }

    public final void updateLastTime() {
        long now = Clock.now();
        if (now >= (lastTime + interval)) {
            lastTime = now;
            backedOff = false;
        }
    }
}
