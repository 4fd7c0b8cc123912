package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow operator that maps each [Preferences] snapshot to the value of a specific [Preferences.Key].
 *
 * @param upstream Source flow of preference snapshots.
 * @param key Which key to extract from each snapshot and forward downstream.
 */
class KeyedFlow<T>(private val upstream: Flow<Preferences>, private val key: Preferences.Key<T>) : Flow<T?> {
    /**
     * Nothing runs until collected; every collector gets its own upstream subscription and key
     * lookup.
     */
    override suspend fun collect(collector: FlowCollector<T?>) {
        upstream.collect(KeyedCollector(collector, key))
    }
}
