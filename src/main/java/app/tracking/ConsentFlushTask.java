/*
 * A final tracker unit that passes its tag, a list of three tracker constants and its logger to
 * the shared base constructor. It adds no behaviour of its own, and its static factory returns a
 * new instance typed as a location type.
 */
package app.tracking;

import java.util.Arrays;

import app.core.AbstractTrackerBase;
import app.core.LocationTypeBase;
import app.core.TrackerConstants;
import app.logger.Logger;
import app.logging.LoggerFactory;

public final class ConsentFlushTask extends AbstractTrackerBase {
    public static final String TAG = TrackerConstants.TASK_TAG;
    /**
     * Created once, when the class is initialised, and shared by every instance.
     */
    public static final Logger LOG = LoggerFactory.getInstance().getLogger("Tracker", ConsentFlushTask.TAG);

    public ConsentFlushTask() {
        // Arrays.asList gives the base a fixed-size list in exactly this order.
        super(TrackerConstants.TASK_TAG, Arrays.asList(TrackerConstants.CLICK_QUEUE,
                TrackerConstants.SESSION_QUEUE,
                TrackerConstants.TRACKER_NAME), LOG);
    }


    public static LocationTypeBase create() {
        return new ConsentFlushTask();
    }

}
