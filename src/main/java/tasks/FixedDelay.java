/*
 * Delay whose getDelay returns the value set at construction; unset() builds one holding -1.
 */
package tasks;

public final class FixedDelay implements Delay {
    public final long value;

    public FixedDelay(long delay) {
        this.value = delay;
    }

    public static Delay unset() {
        return new FixedDelay(-1);
    }

    @Override
    public long getDelay() {
        return value;
    }
}
