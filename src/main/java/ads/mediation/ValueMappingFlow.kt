/*
 * Each collect call collects the upstream preference flow again and passes one read value per
 * snapshot to the collector, in order.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the stored value of isEvaluateKey for every upstream snapshot.
class ValueMappingFlow(
    private val upstream: Flow<Preferences>
): Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // Preferences.get yields null when isEvaluateKey was never written.
                collector.emit(value.get(UserActivityTracker.isEvaluateKey))
            }
        })
    }
}
