/*
 * Runs a task through the states Pending, Delayed or Queued, Started and Completed, with each
 * state check and change taken under lock. schedule moves a Pending or Completed task to Queued at
 * once, or to Delayed; in the delayed case QueueTask later moves it to Queued. The caller's run()
 * then marks a Queued task Started and posts RunTask to the UI handler, the primary handler or the
 * executor, chosen by scheduler. RunTask acquires the throttle and records success, then posts
 * CompleteTask, which sets Completed and notifies the listener and hooks. cancel and reset pull
 * pending callbacks off both handlers and cancel any executor future.
 */
package app.task;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.throttle.Throttle;

public final class AsyncTask implements Task2 {
    public final Object lock = new Object();
    /**
     * lock guards state, while runLock keeps concurrent RunTask executions of this instance from
     * acquiring the throttle at the same time.
     */
    public final Object runLock = new Object();
    public final TaskHooks hooks;
    public final Throttle throttle;
    public final ExecutorService executor;
    public final Handler handler;
    public final Handler uiHandler;
    public final TaskScheduler scheduler;
    public final Runnable startRunnable;
    public final Runnable completeRunnable;
    public final Runnable delayedRunnable;
    public volatile TaskState state = TaskState.Pending;
    public volatile boolean succeeded = false;
    public final TaskCallback listener;
    /**
     * Set only when run() sends work to the executor, that is for Worker and IO; it stays null for
     * UI and Primary.
     */
    public Future future = null;

    public AsyncTask(
            Handler handler,
            Handler uiHandler,
            ExecutorService executor,
            TaskScheduler scheduler,
            TaskHooks hooks, Throttle throttle,
            TaskCallback listener) {
        this.handler = handler;
        this.uiHandler = uiHandler;
        this.executor = executor;
        this.scheduler = scheduler;
        this.hooks = hooks;
        this.throttle = throttle;
        this.listener = listener;
        // Each runnable is wrapped once and kept in a field, because removeCallbacks in reset
        // matches by instance; a fresh wrap would not be found.
        this.startRunnable = hooks.wrap(new RunTask());
        this.delayedRunnable = hooks.wrap(new QueueTask());
        this.completeRunnable = hooks.wrap(new CompleteTask());
    }

    public static Task2 create(Handler handler,
                               Handler uiHandler,
                               ExecutorService executor,
                               TaskScheduler scheduler,
                               TaskHooks hooks,
                               Throttle throttle) {
        // With a null listener, CompleteTask skips onResult and only calls the hooks.
        return new AsyncTask(handler, uiHandler, executor, scheduler, hooks, throttle, null);
    }

    public static Task2 createWithListener(Handler handler,
                                           Handler uiHandler,
                                           ExecutorService executor,
                                           TaskScheduler scheduler,
                                           TaskHooks hooks,
                                           Throttle throttle,
                                           TaskCallback listener) {
        return new AsyncTask(handler, uiHandler, executor, scheduler, hooks, throttle, listener);
    }

    @Override
    public void cancel() {
        boolean cancelled = false;
        synchronized (lock) {
            // Any state but Completed can be cancelled; reset first returns it to Pending and
            // clears succeeded, then it is forced to Completed, so wasSuccessful reports false.
            if (isPending() || isDelayed() || isQueued() || isStarted()) {
                cancelled = true;
                reset();
                state = TaskState.Completed;
            }
        }
        // The completion notice is posted only when a state actually changed, and only after the
        // lock is released.
        if (cancelled) {
            postCompletion();
        }
    }

    @Override
    public boolean isStarted() {
        synchronized (lock) {
            return this.state == TaskState.Started;
        }
    }

    @Override
    public void start() {
        // Same as schedule(0): the task goes straight to Queued.
        schedule(0);
    }

    @Override
    public TaskScheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    public boolean isQueued() {
        synchronized (lock) {
            return this.state == TaskState.Queued;
        }
    }

    public final void notifyCompleted() {
        this.hooks.onCompleted(this);
    }

    public final void notifyQueued() {
        this.hooks.onQueued(this);
    }

    @Override
    public void schedule(long runAfter) {
        synchronized (lock) {
            // Calls made while Delayed, Queued or Started are ignored; for example, schedule(500)
            // on a Delayed task does not restart its timer.
            if (isPending() || isCompleted()) {
                throttle.reset();
                // A runAfter of 0 or less queues the task at once; for example, 250 leaves it
                // Delayed until delayedRunnable fires 250 ms later.
                if (runAfter <= 0) {
                    this.state = TaskState.Queued;
                    postQueued();
                } else {
                    this.state = TaskState.Delayed;
                    this.handler.postDelayed(delayedRunnable, runAfter);
                }
            }
        }
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return this.state == TaskState.Completed;
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            // Only a Queued task is dispatched, and it becomes Started first, so a second call to
            // run() posts nothing.
            if (isQueued()) {
                this.state = TaskState.Started;
                TaskScheduler currentScheduler = this.scheduler;
                if (currentScheduler == TaskScheduler.UI) {
                    uiHandler.post(startRunnable);
                } else if (currentScheduler == TaskScheduler.Primary) {
                    handler.post(startRunnable);
                } else {
                    this.future = executor.submit(startRunnable);
                }
            }
        }
    }

    public final void postCompletion() {
        // The completed hook runs on handler's thread, not on the caller's.
        this.handler.post(this.hooks.wrap(this::notifyCompleted));
    }

    /**
     * Returns the task to Pending so that schedule will accept it again.
     */
    public void reset() {
        synchronized (lock) {
            this.state = TaskState.Pending;
            this.succeeded = false;
            this.throttle.reset();
            this.handler.removeCallbacks(delayedRunnable);
            this.handler.removeCallbacks(completeRunnable);
            this.handler.removeCallbacks(startRunnable);
            uiHandler.removeCallbacks(startRunnable);

            if (this.future != null) {
                // cancel(false) does not interrupt a RunTask that is already running; RunTask's
                // own isStarted recheck covers that case.
                future.cancel(false);
                this.future = null;
            }
        }
    }

    public boolean isDelayed() {
        synchronized (lock) {
            return this.state == TaskState.Delayed;
        }
    }

    public boolean isPending() {
        synchronized (lock) {
            return this.state == TaskState.Pending;
        }
    }

    public boolean wasSuccessful() {
        synchronized (lock) {
            // succeeded counts only after Completed; between RunTask setting it and CompleteTask
            // running, this still returns false.
            if (!isCompleted()) {
                return false;
            }
            return this.succeeded;
        }
    }

    public final void postQueued() {
        this.handler.post(this.hooks.wrap(this::notifyQueued));
    }

    public final class RunTask implements Runnable {

        @Override
        public void run() {
            // Exits early if the task was cancelled or reset after being posted.
            if (!isStarted()) {
                return;
            }
            try {
                synchronized (runLock) {
                    throttle.acquire();
                    // acquire may block, so the state is checked again; a cancel during the wait
                    // returns here without posting CompleteTask.
                    if (!isStarted()) {
                        return;
                    }
                    succeeded = true;
                }
            } catch (Throwable e) {
                succeeded = false;
                hooks.onError(Thread.currentThread(), e);
            }
            // Completion always runs on handler, whichever thread ran this.
            handler.post(completeRunnable);
        }
    }

    public final class QueueTask implements Runnable {
        @Override
        public void run() {
            synchronized (lock) {
                // Only a Delayed task becomes Queued; a task cancelled meanwhile keeps its state,
                // yet onQueued below is still called.
                if (isDelayed()) {
                    state = TaskState.Queued;
                }
            }
            hooks.onQueued(AsyncTask.this);
        }
    }

    public final class CompleteTask implements Runnable {

        @Override
        public void run() {
            boolean wasSuccess = false;
            synchronized (lock) {
                // Skips the run if the task left Started, for example after cancel already posted
                // its own completion.
                if (!isStarted()) {
                    return;
                }
                AsyncTask.this.state = TaskState.Completed;
                // Called after state is set to Completed so that it returns succeeded rather than
                // false; the lock is reentrant.
                wasSuccess = wasSuccessful();
            }
            // The listener and hooks are called outside lock.
            if (listener != null) {
                listener.onResult(wasSuccess, AsyncTask.this);
            }
            hooks.onCompleted(AsyncTask.this);
        }
    }
}
