/*
 * Task lifecycle states; AsyncTask moves between them under its lock.
 */
package app.task;

public enum TaskState {
    Pending, Delayed, Queued, Started, Completed
}
