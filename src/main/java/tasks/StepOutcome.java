/*
 * Read-only view of a step's result: its data, status and delay.
 */
package tasks;

public interface StepOutcome {
    Object getData();

    StepStatus getStatus();

    long getDelay();
}
