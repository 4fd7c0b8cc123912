package tasks;

/**
 * What a job step asks for next; {@link StepResult} pairs it with its data and delay.
 */
public enum StepStatus {
    /**
     * Adding constants only at the end keeps existing ordinals unchanged.
     */
    Complete,
    GoAsync,
    ResumeAsyncTimeOut,
    ResumeDelay,
    ResumeWaitForDependencies,
    TimedOut,
    GoDelay,
    GoWaitForDependencies
}
