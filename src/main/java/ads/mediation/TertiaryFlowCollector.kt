package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the pubgVersionKey value of each snapshot to downstream, null when unset.
 */
class TertiaryFlowCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserActivityTracker.pubgVersionKey])
    }
}
