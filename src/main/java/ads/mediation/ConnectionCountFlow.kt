package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow operator that maps each [Preferences] snapshot to its connection count value.
 *
 * @param upstream Source flow of preference snapshots.
 */
class ConnectionCountFlow(private val upstream: Flow<Preferences>) : Flow<Any?> {
    /**
     * Cold flow: each collect starts a fresh upstream collection with its own collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(ConnectionCountCollector(collector))
    }
}
