/*
 * Turns a preferences flow into a flow of the metricKey value, one emission per upstream snapshot
 * in order, with null wherever the key is missing.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MetricFlowMapper(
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
