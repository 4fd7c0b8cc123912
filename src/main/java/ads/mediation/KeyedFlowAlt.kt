package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Alternative flow operator mapping [Preferences] snapshots to the value of a specific [Preferences.Key].
 *
 * @param upstream Source flow of preference snapshots.
 * @param key Which key to extract from each snapshot.
 */
class KeyedFlowAlt<T>(private val upstream: Flow<Preferences>, private val key: Preferences.Key<T>) : Flow<T?> {
    /**
     * Behaves like KeyedFlow: cold, one upstream subscription per collect call.
     */
    override suspend fun collect(collector: FlowCollector<T?>) {
        upstream.collect(KeyedCollectorAlt(collector, key))
    }
}
