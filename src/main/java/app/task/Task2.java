/*
 * Contract for a task that can be scheduled, started, run and cancelled.
 */
package app.task;

public interface Task2 {
    void cancel();

    boolean isStarted();

    void start();

    TaskScheduler getScheduler();

    boolean isQueued();

    void schedule(long runAfter);

    void run();
}
