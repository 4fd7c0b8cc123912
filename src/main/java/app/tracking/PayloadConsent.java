/*
 * Holds one consent record: whether consent applies, its state and the time of that state. It
 * serialises in two forms. toStateBundle writes applies, state and state_time, which fromBundle
 * reads back. toBundle writes required and, only for granted consent, time. merge decides whether
 * an incoming config replaces an existing one. isPermitted and isAnswered derive from the state
 * and the applies flag.
 */
package app.tracking;

import app.consent.ConsentState;
import app.device.Clock;
import app.json.JsonObject;
import app.json.JsonObjectImpl;
import app.logger.Logger;
import app.logging.LoggerFactory;

public final class PayloadConsent implements SessionConfig {
    public static final Logger LOG = LoggerFactory.getInstance().getLogger("Tracker", "PayloadConsent");
    public final boolean applies;
    public final ConsentState state;
    public final long stateTime;

    public PayloadConsent(
            boolean applies,
            ConsentState state,
            long stateTime) {
        this.applies = applies;
        this.state = state;
        this.stateTime = stateTime;
    }

    public static SessionConfig merge(
            SessionConfig sessionConfig,
            SessionConfig updated) {
        // A null update never replaces anything. Once the existing config is answered, it is
        // always kept, because both replacing branches below need it unanswered.
        if (updated == null) {
            return sessionConfig;
        }
        if (sessionConfig == null) {
            Logger logger = LOG;
            logger.debug("Consent updated unknown to known");
            return updated;
        } else if (updated.isAnswered() && !sessionConfig.isAnswered()) {
            Logger logger = LOG;
            logger.debug("Consent updated not answered to answered");
            return updated;
        } else if (sessionConfig.isApplicable() && !updated.isApplicable()
                && !sessionConfig.isAnswered()) {
            Logger logger = LOG;
            logger.debug("Consent updated not applies to not applies");
            return updated;
        } else {
            return sessionConfig;
        }
    }

    public static SessionConfig create(
            boolean hasValue,
            boolean placeholder,
            ConsentState state,
            long stateTime) {
        // A false hasValue yields null, which merge treats as no update. The second flag becomes
        // the applies field.
        if (!hasValue) {
            return null;
        }
        return new PayloadConsent(placeholder, state, stateTime);
    }

    public static SessionConfig fromBundle(
            JsonObject bundle) {
        if (bundle == null) {
            return null;
        }
        // Missing fields fall back to false, to fromKey of an empty string, and to zero.
        boolean boolValue = bundle.getBoolean("applies", Boolean.FALSE);
        ConsentState state = ConsentState.fromKey(bundle.getString("state", ""));
        return new PayloadConsent(boolValue, state, bundle.getLong("state_time", 0));
    }

    @Override
    public JsonObject toBundle() {
        JsonObject create = JsonObjectImpl.create();
        // These keys differ from toStateBundle, and fromBundle does not read required or time.
        create.putBoolean("required", this.applies);
        // The time is converted through Clock.toTimestamp and is written only for granted consent.
        if (this.state == ConsentState.GRANTED) {
            create.putLong("time", Clock.toTimestamp(this.stateTime));
        }
        return create;
    }

    @Override
    public boolean isApplicable() {
        return this.applies;
    }

    @Override
    public JsonObject toStateBundle() {
        JsonObject create = JsonObjectImpl.create();
        create.putBoolean("applies", this.applies);
        // state must be non-null here, since its key is read.
        create.putString("state", this.state.key);
        create.putLong("state_time", this.stateTime);
        return create;
    }

    @Override
    public boolean isPermitted() {
        // Any state other than granted or not answered is permitted only when applies is false.
        // For example, an answered, non-granted state with applies true gives false.
        return (this.state == ConsentState.GRANTED) || (this.state == ConsentState.NOT_ANSWERED) || !this.applies;
    }

    @Override
    public boolean isAnswered() {
        return !(this.state == ConsentState.NOT_ANSWERED);
    }
}
