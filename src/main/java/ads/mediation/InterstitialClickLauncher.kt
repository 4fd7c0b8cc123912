package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.AdDataKeys
import datastore.JobLauncher

/**
 * Holds the keys and increment for one interstitial click update; the work runs inside the
 * preference store's dispatcher.
 */
internal class InterstitialClickLauncher(private val countKey: AdDataKeys.Key, private val timeKey: AdDataKeys.Key, private val threshold: Int) {
    suspend operator fun CoroutineScope.invoke() {
        JobLauncher.withDispatcher(AppGlobals.instance.preferenceStore) {
            // The block's receiver is the store's writer, so the worker writes through it.
            InterstitialClickWorker(countKey, timeKey,threshold).run(this)
        }
    }
}
