package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.JobLauncher

/**
 * Replaces the stored connectionCountKey with count as given; nothing here adds to the previous
 * value.
 */
suspend fun CoroutineScope.IntValueEmitTask(count: Int) {
    val defaultPreferenceStoreTag5x = AppGlobals.instance.preferenceStore
    JobLauncher.runWithContext(defaultPreferenceStoreTag5x) {
        it.write(UserActivityTracker.connectionCountKey, count)
    }
}
