/*
 * A persistent IO-scheduled tracker task that re-checks queued payloads against the current data
 * policy. When a request is built, it makes one transform that applies the policy to each payload
 * and returns null for payloads no longer allowed. It hands that transform to each of six queues,
 * skipping any queue that is empty. After a successful result it stamps lastConsentTime with the
 * clock, and isReady compares that stamp with the schedule start and the settings end.
 * lastConsentTime is the only state shared between onResult and isReady, and its delay is always
 * the same unset value.
 */
package app.tracking;

import java.util.Arrays;

import app.core.LocationTypeBase;
import app.core.ServerRepository;
import app.core.TrackerConstants;
import app.core.TrackerTaskBase;
import app.device.Clock;
import app.job.JobParameters;
import app.logger.Logger;
import app.logging.LoggerFactory;
import app.task.TaskScheduler;

import tasks.ActivityMainBinding;
import tasks.Delay;
import tasks.FixedDelay;
import tasks.RunMode;
import tasks.StepOutcome;
import tasks.StepResult;

public final class ConsentUpdateTask extends TrackerTaskBase {
    public static final String TRACKER_TAG = TrackerConstants.TRACKER_NAME;
    public static final Logger LOG = LoggerFactory.getInstance().getLogger("Tracker", ConsentUpdateTask.TRACKER_TAG);
    /**
     * Starts at zero, so the task is not up to date while either reference time is positive;
     * recordSuccess updates it after a successful run.
     */
    public long lastConsentTime = 0;

    public ConsentUpdateTask() {
        super(TrackerConstants.TRACKER_NAME, Arrays.asList(TrackerConstants.REQUIRED_TASK), RunMode.Persistent, TaskScheduler.IO, LOG);
    }

    public final void enqueueQueue(AppUpdateManager pendingQueue, String str, ConsentTransform consentUpdate) {
        // An empty queue gets no transform at all; the str argument appears only in log text.
        if (pendingQueue.length() == 0) {
            LOG.debug("Skipping " + str + " queue, empty");
            return;
        }
        LOG.debug("Updating " + str + " queue");
        pendingQueue.enqueue(consentUpdate);
    }

    // Up to date once consent was recorded no earlier than both reference times.
    public boolean isUpToDate(ServerRepository repository) {
        long start = repository.queues.getSchedule().getStart();
        long end = repository.queues.getSettings().getEnd();
        long lastTime = this.lastConsentTime;
        // Example: with start 100 and end 250, a stamp of 200 gives false because 200 < 250, while
        // a stamp of 250 gives true.
        return (lastTime >= start) && (lastTime >= end);
    }

    // Re-applies the data policy and drops the payload when it is no longer allowed.
    public static RatingViewModel filterPayload(ServerRepository repository, RatingViewModel scheduleItem) {
        // Order matters here: applyPolicy runs first, so isAllowed judges the payload after the
        // policy has already changed it.
        scheduleItem.applyPolicy(repository.instanceState.getContext(), repository.dataPolicy);
        if (!scheduleItem.isAllowed(repository.instanceState.getContext(), repository.dataPolicy)) {
            LOG.debug("Removing payload that is no longer allowed");
            return null;
        }
        return scheduleItem;
    }

    public static LocationTypeBase create() {
        return new ConsentUpdateTask();
    }

    @Override
    public StepOutcome buildRequest(JobParameters repository, ActivityMainBinding response) {
        // Each override casts the generic parameters to ServerRepository, so any other
        // JobParameters type throws ClassCastException.
        return this.enqueueAll((ServerRepository) repository, response);
    }

    @Override
    public void onResult(JobParameters repository, Object payloadType, boolean success, boolean isProfileExist) {
        // The payload is cast to Void, so a non-null payload of any other type throws
        // ClassCastException.
        this.recordSuccess((ServerRepository) repository, (Void) payloadType, success, isProfileExist);
    }

    @Override
    public void onStart(JobParameters repository) {
        this.prepareStart((ServerRepository) repository);
    }

    @Override
    public boolean isReady(JobParameters repository) {
        return this.isUpToDate((ServerRepository) repository);
    }

    public Delay buildResult(ServerRepository repository) {
        // The repository is ignored, and every call yields the same unset delay.
        return FixedDelay.unset();
    }

    @Override
    public Delay getDelay(JobParameters repository) {
        return this.buildResult((ServerRepository) repository);
    }

    public StepOutcome enqueueAll(ServerRepository repository, ActivityMainBinding response) {
        // One transform serves all six queues. Because it captures the repository, the context and
        // policy are read when the transform runs, not when it is built.
        ConsentTransform roomQueryResult = scheduleItem -> filterPayload(repository, scheduleItem);
        this.enqueueQueue(repository.queues.getClick(), "click", roomQueryResult);
        this.enqueueQueue(repository.queues.getUpdate(), "update", roomQueryResult);
        this.enqueueQueue(repository.queues.getIdentityLink(), "identityLink", roomQueryResult);
        this.enqueueQueue(repository.queues.getToken(), "token", roomQueryResult);
        this.enqueueQueue(repository.queues.getSession(), "session", roomQueryResult);
        this.enqueueQueue(repository.queues.getEvent(), "event", roomQueryResult);
        // Reports completion however many queues were skipped; response is never used.
        return StepResult.complete();
    }

    public void recordSuccess(ServerRepository repository, Void parsed, boolean success, boolean result) {
        // A failed run leaves the stamp unchanged, so readiness stays as it was.
        if (!success) {
            return;
        }
        this.lastConsentTime = Clock.now();
    }

    /**
     * Nothing is prepared before a run.
     */
    public void prepareStart(ServerRepository repository) {

    }

}
