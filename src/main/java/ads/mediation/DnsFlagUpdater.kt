package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.JobLauncher

/**
 * Stores the given flag under userFirstOpenKey, overwriting any earlier value in the app
 * preference store.
 */
suspend fun CoroutineScope.DnsFlagUpdater(flag: Boolean) {
    val defaultPreferenceStoreTag3x = AppGlobals.instance.preferenceStore
    JobLauncher.runWithContext(defaultPreferenceStoreTag3x) {
        it.write(UserActivityTracker.userFirstOpenKey, flag)
    }
}
