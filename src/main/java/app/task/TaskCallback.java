/*
 * Receives whether a task succeeded, together with the finished task.
 */
package app.task;

public interface TaskCallback {
    void onResult(boolean wasSuccess, Task2 task);
}
