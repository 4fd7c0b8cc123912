/*
 * StepOutcome with final fields and a factory method for each step status. A delay of -1 marks
 * outcomes that carry no timing. goAsync and goDelay clamp their argument to zero or more, so they
 * never produce -1.
 */
package tasks;

public final class StepResult implements StepOutcome {
    public final StepStatus status;
    public final Object data;
    public final long delay;

    public StepResult(StepStatus status, Object data, long delay) {
        this.status = status;
        this.data = data;
        this.delay = delay;
    }

    public static StepOutcome complete() {
        return new StepResult(StepStatus.Complete, null, -1);
    }

    /**
     * completeWith is the only factory that carries data; every other one leaves it null.
     */
    public static StepOutcome completeWith(Object data) {
        return new StepResult(StepStatus.Complete, data, -1);
    }

    /**
     * The timeout is clamped the same way as the delay in goDelay.
     */
    public static StepOutcome goAsync(long timeOut) {
        return new StepResult(StepStatus.GoAsync, null, Math.max(0, timeOut));
    }

    public static StepOutcome resumeAsyncTimeOut() {
        return new StepResult(StepStatus.ResumeAsyncTimeOut, null, -1);
    }

    public static StepOutcome resumeDelay() {
        return new StepResult(StepStatus.ResumeDelay, null, -1);
    }

    public static StepOutcome resumeWaitForDependencies() {
        return new StepResult(StepStatus.ResumeWaitForDependencies, null, -1);
    }

    public static StepOutcome timedOut() {
        return new StepResult(StepStatus.TimedOut, null, -1);
    }

    /**
     * Negative input is clamped: goDelay(-50) stores 0, and goDelay(200) stores 200.
     */
    public static StepOutcome goDelay(long delay) {
        return new StepResult(StepStatus.GoDelay, null, Math.max(0, delay));
    }

    public static StepOutcome goWaitForDependencies() {
        return new StepResult(StepStatus.GoWaitForDependencies, null, -1);
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public StepStatus getStatus() {
        return status;
    }

    @Override
    public long getDelay() {
        return delay;
    }
}
