package ads.mediation

import datastore.AdDataKeys
import flow.Flow
import flow.FlowCollector

/**
 * Maps each preferences snapshot to the stored rate time, or null.
 */
internal class RateTimeFlow(private val upstream: Flow<AdDataKeys>) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect(RateTimeFlowCollector(collector))
    }
}
