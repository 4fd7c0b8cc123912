/*
 * Persistent tracking task, run on the IO scheduler, that updates the repository's data through
 * TrackingHelper and keeps a step counter. attach registers the task as a list-change listener on
 * the repository data. After that, list changes from an Add source trigger refresh. Each track
 * call passes the current counter to TrackingHelper.update, and resetCount sets the counter back
 * to 1.
 */
package app.tracking2;

import android.util.Pair;

import java.util.Arrays;

import app.data.AppDataSource;
import app.task.TaskScheduler;
import app.tracking.AppUpdateManager;
import app.tracking.ListChangeListener;
import app.tracking.TrackingHelper;
import core.LocationTypeBase;
import core.NetworkImpl;
import core.ServerRepository;
import core.TrackerConstants;
import logging.Logger;
import logging.factory.LoggerFactory;
import tasks.ActivityMainBinding;
import tasks.Delay;
import tasks.FixedDelay;
import tasks.RunMode;
import tasks.StepOutcome;

public final class TrackerTask extends NetworkImpl<ServerRepository, Void> implements ListChangeListener {

    public static final String NAME = TrackerConstants.TASK_NAME;

    public static final Logger TRACKER = LoggerFactory.getInstance().createLogger("Tracker", NAME);

    /**
     * Counter that starts at 1. It goes up by one after each track step that TrackingHelper
     * reports as advanced, and resetCount returns it to 1.
     */
    public int mCount = 1;

    public TrackerTask() {
        super(NAME,
                Arrays.asList(
                        TrackerConstants.DEP_A,
                        TrackerConstants.DEP_B,
                        TrackerConstants.DEP_C,
                        TrackerConstants.DEP_D
                ),
                RunMode.Persistent,
                TaskScheduler.IO,
                TRACKER);
    }

    public static LocationTypeBase create() {
        return new TrackerTask();
    }

    @Override
    public void onSourceChanged(AppUpdateManager manager, AppDataSource source) {
        // Sources other than AppDataSource.Add are ignored, so refresh runs only on additions.
        if (source != AppDataSource.Add) {
            return;
        }
        refresh();
    }

    @Override
    public StepOutcome track(ServerRepository repository, ActivityMainBinding binding) {
        // The Boolean in the pair decides whether the counter moves. For example, with mCount at 1
        // and first true, the next call passes 2, while with first false it passes 1 again.
        final Pair<Boolean, StepOutcome> pair = TrackingHelper.update(TRACKER, mCount, repository, repository.model.getData());
        if (pair.first) {
            mCount++;
        }

        return pair.second;
    }

    @Override
    public void onResultVoid(ServerRepository repository, Void result, boolean success, boolean dataChanged) {
    }

    @Override
    public void resetCount(ServerRepository repository) {
        mCount = 1;
    }

    @Override
    public Delay attach(ServerRepository repository) {
        // Registers this task on the data so that its list changes reach onSourceChanged. No delay
        // is returned, since FixedDelay.unset() sets none.
        repository.model.getData().addListener(this);

        return FixedDelay.unset();
    }

    @Override
    public boolean isEmpty(ServerRepository repository) {
        // The data counts as empty only when its length is exactly zero.
        return repository.model.getData().length() == 0;
    }
}
