package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that extracts the connection count key from each [Preferences] snapshot.
 *
 * @param downstream The downstream collector.
 */
class ConnectionCountCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits null when the snapshot lacks the key, so collectors must handle absence.
        downstream.emit(value[UserActivityTracker.connectionCountKey])
    }
}
