/*
 * Maps a stream of preference snapshots to the Long stored under rateTimeKey by wrapping each
 * collector in RateTimeFlowCollector.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RateTimeFlow(private val upstream: Flow<Preferences>) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect(RateTimeFlowCollector(collector))
    }
}
