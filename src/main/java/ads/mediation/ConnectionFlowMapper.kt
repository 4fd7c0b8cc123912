/*
 * Maps each preferences snapshot from source to the value under metricKey, or null when that key
 * is unset, collecting source anew for every collector.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectionFlowMapper(
    private val source: Flow<Preferences>,
    private val metricKey: Preferences.Key<*>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                collector.emit(value[metricKey])
            }
        })
    }
}
