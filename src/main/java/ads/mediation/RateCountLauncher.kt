package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.AdDataKeys
import datastore.JobLauncher

/**
 * Same shape as the interstitial launcher, but updates the rate count through the preference
 * store's dispatcher.
 */
internal class RateCountLauncher(private val countKey: AdDataKeys.Key, private val timeKey: AdDataKeys.Key, private val threshold: Int) {
    suspend operator fun CoroutineScope.invoke() {
        JobLauncher.withDispatcher(AppGlobals.instance.preferenceStore) {
            // The block's receiver is the writer passed to the worker.
            RateCountWorker(countKey, timeKey,threshold).run(this)
        }
    }
}
