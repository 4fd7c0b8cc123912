/*
 * Projects each preferences snapshot from source onto its installTimeKey value, emitting null
 * while unset; every collector triggers a fresh collection of source.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SecondaryFlowMapper(private val source: Flow<Preferences>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                collector.emit(value[UserActivityTracker.installTimeKey])
            }
        })
    }
}
