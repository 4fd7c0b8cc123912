package app.device;

/**
 * The wall clock the throttles read, in milliseconds since the epoch.
 */
public final class Clock {
    private Clock() {
    }

    /**
     * Wall-clock time, which jumps when the device clock is changed.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
