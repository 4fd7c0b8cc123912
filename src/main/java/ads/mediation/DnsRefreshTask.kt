package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.JobLauncher

/**
 * Always writes false to userFirstOpenKey, the same key DnsFlagUpdater sets from its argument.
 */
suspend fun CoroutineScope.DnsRefreshTask() {
    val defaultPreferenceStoreTag1x = AppGlobals.instance.preferenceStore
    JobLauncher.runWithContext(defaultPreferenceStoreTag1x) {
        it.write(UserActivityTracker.userFirstOpenKey, false)
    }
}
