package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Alternative collector that extracts a given key from each [Preferences] snapshot.
 *
 * @param downstream The downstream collector.
 * @param key The key to extract from each emitted snapshot.
 */
class KeyedCollectorAlt<T>(private val downstream: FlowCollector<T?>, private val key: Preferences.Key<T>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Null is forwarded when the key is absent; duplicate values are not filtered.
        downstream.emit(value[key])
    }
}
