package ads.mediation

import datastore.AdDataKeys
import flow.Flow
import flow.FlowCollector

// Emits the stored value of clickRateCloseKey for every upstream snapshot.
class ResultMappingFlow(
    private val upstream: Flow<AdDataKeys>
): Flow<Any?> {
    /**
     * Cold mapping: each collect starts a fresh upstream collection and emits one value per
     * snapshot, possibly null.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(object : FlowCollector<AdDataKeys> {
            override suspend fun emit(value: AdDataKeys) {
                collector.emit(value.storeProperties(UserActivityTracker.clickRateCloseKey))
            }
        })
    }
}
