/*
 * Lists six task states: Pending, Complete and four Running variants.
 */
package tasks;

public enum TaskState {
    Pending,
    Complete,
    Running,
    RunningDelay,
    RunningAsync,
    RunningWaitForDependencies
}
