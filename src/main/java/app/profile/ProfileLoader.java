/*
 * Runs a one-shot profile load on the IO scheduler and lets other threads block until it ends. The
 * first perform call marks the load as requested, stores its action, and starts a task on
 * TaskScheduler.IO built from this instance. doAction, the JobAction entry point, runs the
 * subclass load under loadLock and then opens the latch. onFinished, the TaskCallback entry point,
 * runs the stored action if one is set. awaitLoad throws unless perform was called first, then
 * waits on the latch.
 */
package app.profile;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.concurrency.TaskManager;
import app.job.Job;
import app.job.JobAction;
import app.task.Task2;
import app.task.TaskCallback;
import app.task.TaskScheduler;

public abstract class ProfileLoader
    implements ActionListener,
               JobAction,
               TaskCallback {

    public final Context context;
    public final TaskManager loader;
    public final Object loadLock;
    public final Object stateLock;
    /**
     * Count of one. It reaches zero once, after load returns or throws.
     */
    public final CountDownLatch loadLatch;
    /**
     * Set by the first perform, before loading finishes. It means a load was requested, not that
     * it is done.
     */
    public volatile boolean loaded = false;
    public volatile Action pendingAction = null;

    public ProfileLoader(Context context, TaskManager loader) {
        this.loadLock = new Object();
        this.stateLock = new Object();
        this.loadLatch = new CountDownLatch(1);
        this.context = context;
        this.loader = loader;
    }

    public abstract void load();

    /**
     * Done means the latch has reached zero, not that loaded is set.
     */
    public final boolean isLoaded() {
        synchronized (stateLock) {
            return loadLatch.getCount() == 0;
        }
    }

    public final void awaitLoad(long timeoutMillis) {
        if (isLoaded()) {
            return;
        }

        // Without an earlier perform the latch would never open, so waiting is refused at once.
        synchronized (stateLock) {
            if (!loaded) {
                throw new ProfileLoadException("Failed to load persisted profile. attempted access before loading.");
            }
        }

        try {
            // A timeout of zero or less waits without limit. For example, 500 waits at most 500
            // ms, then throws.
            if (timeoutMillis > 0) {
                if (!loadLatch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    throw new ProfileLoadException("Failed to load persisted profile, timed out.");
                }
            } else {
                loadLatch.await();
            }
        } catch (InterruptedException ex) {
            // The InterruptedException becomes the cause of the unchecked exception.
            throw new ProfileLoadException(ex);
        }
    }

    /**
     * The latch is released only after load returns or throws, so waiters never see a partial
     * load. An exception from load still releases it.
     */
    @Override public final void doAction() {
        try {
            synchronized (loadLock) {
                load();
            }
        } finally {
            synchronized (stateLock) {
                loadLatch.countDown();
            }
        }
    }

    public final Action getPendingAction() {
        synchronized (stateLock) {
            return pendingAction;
        }
    }

    @Override public final void onFinished(boolean success, Task2 task) {
        Action action = getPendingAction();
        if (action != null) {
            action.run();
        }
    }

    /**
     * Only the first call takes effect. Later calls neither replace the pending action nor start
     * another load.
     */
    @Override public final void perform(Action action) {
        synchronized (stateLock) {
            if (loaded) {
                return;
            }
            loaded = true;
            pendingAction = action;
        }
        // Started outside stateLock, so the load's own release of the latch does not contend with
        // this caller.
        loader.buildTask(TaskScheduler.IO, Job.build(this), this).start();
    }
}
