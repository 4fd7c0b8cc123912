package ads.mediation

import datastore.AdDataKeys
import flow.FlowCollector

internal class RateTimeFlowCollector(private val downstream: FlowCollector<Long?>) : FlowCollector<AdDataKeys> {
    override suspend fun emit(value: AdDataKeys) {
        // Emits null when the rate time key is unset.
        downstream.emit(value.get(UserActivityTracker.rateTimeKey))
    }
}
