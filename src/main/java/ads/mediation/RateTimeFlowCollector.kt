/*
 * For each snapshot it receives, it passes the Long under rateTimeKey downstream, or null when
 * that key is absent.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class RateTimeFlowCollector(private val downstream: FlowCollector<Long?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value.get(UserActivityTracker.rateTimeKey))
    }
}
