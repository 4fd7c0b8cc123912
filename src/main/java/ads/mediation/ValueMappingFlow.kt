package ads.mediation

import datastore.AdDataKeys
import flow.Flow
import flow.FlowCollector

// Emits the stored value of isEvaluateKey for every upstream snapshot.
class ValueMappingFlow(
    private val upstream: Flow<AdDataKeys>
): Flow<Any?> {
    /**
     * Each upstream snapshot yields exactly one emission of isEvaluateKey's stored value, which
     * may be null when unset.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(object : FlowCollector<AdDataKeys> {
            override suspend fun emit(value: AdDataKeys) {
                collector.emit(value.storeProperties(UserActivityTracker.isEvaluateKey))
            }
        })
    }
}
