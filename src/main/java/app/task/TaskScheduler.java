/*
 * Where a task runs; each constant sets ordered, which is false only for IO.
 */
package app.task;

public enum TaskScheduler {
    UI(true), Worker(true), IO(false), Primary(true);
    public final boolean ordered;

    TaskScheduler(boolean ordered) {
        this.ordered = ordered;
    }
}
