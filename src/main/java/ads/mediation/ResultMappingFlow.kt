/*
 * Each collect call starts a fresh collection of the upstream preference flow, forwarding one
 * value per snapshot in the same order.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the stored value of clickRateCloseKey for every upstream snapshot.
class ResultMappingFlow(
    private val upstream: Flow<Preferences>
): Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // Emits null while the key is absent from the snapshot.
                collector.emit(value.get(UserActivityTracker.clickRateCloseKey))
            }
        })
    }
}
