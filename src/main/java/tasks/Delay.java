/*
 * Supplies a delay as a long value through getDelay.
 */
package tasks;

public interface Delay {
    long getDelay();
}
