/*
 * Reads an attribution ID through AttributionIdProvider when consent allows it, and saves it in
 * the consent manager's attribution store. execute hands off to fetchAttributionId, which
 * completes with the ID, or with null when collection is denied or the provider throws.
 * handleResult hands off to storeAttributionId, which saves only expired results and stamps
 * lastUpdateTime. isUpToDate compares that stamp with the configured minimum update interval, so
 * the stamp ties each store to later freshness checks.
 */
package app.attribution;

import java.util.Arrays;

import core.AttributionIdServerRepository;
import core.LocationTypeBase;
import core.NetworkImpl;
import core.ViewModelDelegates;

import tasks.ActivityMainBinding;
import tasks.Delay;
import tasks.FixedDelay;
import tasks.RunMode;
import tasks.StepOutcome;
import tasks.StepResult;

import logging.Logger;

import diagnostics.LoggerFactory;

import app.tracking.DataPointType;

import app.task.TaskScheduler;

import app.device.Clock;

import identifiers.AttributionIdProvider;

public final class AttributionIdTask extends NetworkImpl<AttributionIdServerRepository, String> {

    public final static String FEATURE_NAME = ViewModelDelegates.FB_ATTRIBUTION_ID;
    public final static Logger tracker = LoggerFactory.getInstance().createLogger("Tracker", FEATURE_NAME);

    public static LocationTypeBase create() {
        return new AttributionIdTask();
    }

    /**
     * Milliseconds of the last store, kept per instance, and create() builds a new instance each
     * call. It stays zero until storeAttributionId runs with isExpired true, so before then
     * isUpToDate reports stale whenever now exceeds the minimum interval.
     */
    public long lastUpdateTime = 0;


    public AttributionIdTask() {
        super(FEATURE_NAME, Arrays.asList(
                ViewModelDelegates.UPSTREAM_FEATURE,
                ViewModelDelegates.PREREQUISITE_FEATURE
        ), RunMode.Persistent, TaskScheduler.IO, tracker);
    }

    @Override
    public StepOutcome<String> execute(AttributionIdServerRepository input, ActivityMainBinding activityContext) {
        return fetchAttributionId(input, activityContext);
    }

    @Override
    public void handleResult(AttributionIdServerRepository repository, String attributionId, boolean isExpired, boolean isComplete) {
        storeAttributionId(repository, attributionId, isExpired, isComplete);
    }

    @Override
    public void finish(AttributionIdServerRepository repository) {
        onFinish(repository);
    }


    public StepOutcome<String> fetchAttributionId(final AttributionIdServerRepository repository, ActivityMainBinding activityContext) {
        // Denied consent ends the step as complete with null instead of failing, and the provider
        // is never called.
        if (!repository.consentManager.isCollectionAllowed(DataPointType.Install, "fb_attribution_id")) {
            LoggerFactory.info(tracker, "Collection of FB ATTRIBUTION ID denied");
            return StepResult.completeWith(null);
        }
        try {

            String attributionId = AttributionIdProvider.getAttributionId(repository.appInfo.getContext());
            LoggerFactory.info(tracker, "Collection of FB ATTRIBUTION ID succeeded");
            return StepResult.completeWith(attributionId);

        } catch (Throwable e) {

            // Any Throwable, errors included, is caught here, and the step still completes, with
            // null.
            LoggerFactory.info(tracker, "Collection of FB ATTRIBUTION ID failed");
            tracker.error(e.getMessage());
            return StepResult.completeWith(null);

        }
    }

    public void storeAttributionId(AttributionIdServerRepository repository, String sdid, boolean isExpired, boolean isComplete) {
        // Non-expired results leave both the stored ID and lastUpdateTime untouched. An expired
        // null result still passes null to setAttributionId.
        if (!isExpired) return;
        lastUpdateTime = Clock.currentTimeMillis();

        repository.consentManager.getAttributionStore().setAttributionId(sdid);
    }

    public void onFinish(AttributionIdServerRepository repository) {
    }

    @Override
    public Delay getDefaultOutput(AttributionIdServerRepository repository) {
        return FixedDelay.unset();
    }


    @Override
    public boolean isUpToDate(AttributionIdServerRepository repository) {
        // Example: now 10000, interval 3000 and last store 7000 give 7000 >= 7000, so the task is
        // up to date. A store at 6999 would be stale.
        long now = repository.environment.getClock().now();
        long minUpdateInterval = repository.config.getMinUpdateInterval();
        long lastUpdate = lastUpdateTime;

        // Up to date only when the last store is not older than the minimum update interval
        return lastUpdate >= now - minUpdateInterval;
    }
}
