package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.JobLauncher

/**
 * Stores wall-clock epoch milliseconds under installTimeKey, replacing any earlier value on each
 * call.
 */
suspend fun CoroutineScope.WallClockTask() {
    val defaultPreferenceStoreTag0x = AppGlobals.instance.preferenceStore
    JobLauncher.runWithContext(defaultPreferenceStoreTag0x) {
        it.write(UserActivityTracker.installTimeKey, System.currentTimeMillis())
    }
}
