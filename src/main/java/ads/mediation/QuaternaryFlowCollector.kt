/*
 * Forwards the uuidKey value from each preferences snapshot to downstream, emitting null when no
 * value is stored.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class QuaternaryFlowCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserActivityTracker.uuidKey])
    }
}
