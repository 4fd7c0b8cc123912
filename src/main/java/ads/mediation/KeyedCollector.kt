package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that extracts a given key from each [Preferences] snapshot and forwards it downstream.
 *
 * @param downstream The downstream collector.
 * @param key The key to extract from each emitted snapshot.
 */
class KeyedCollector<T>(private val downstream: FlowCollector<T?>, private val key: Preferences.Key<T>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields null rather than an exception; every snapshot is forwarded, even if
        // unchanged.
        downstream.emit(value[key])
    }
}
