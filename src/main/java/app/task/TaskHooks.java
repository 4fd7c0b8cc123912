/*
 * Lifecycle callbacks for tasks, plus a wrapper applied to posted runnables.
 */
package app.task;

public interface TaskHooks {
    void onQueued(Task2 task);

    void onError(Thread thread, Throwable throwable);

    void onCompleted(Task2 task);

    Runnable wrap(Runnable r);
}
