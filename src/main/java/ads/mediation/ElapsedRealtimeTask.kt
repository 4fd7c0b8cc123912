package ads.mediation

import android.os.SystemClock
import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.JobLauncher

/**
 * Uses elapsedRealtime, milliseconds since boot, so the stored value only compares meaningfully
 * within the same boot.
 */
suspend fun CoroutineScope.ElapsedRealtimeTask() {
    val defaultPreferenceStoreTag0x = AppGlobals.instance.preferenceStore
    JobLauncher.runWithContext(defaultPreferenceStoreTag0x) {
        it.write(UserActivityTracker.connectionTimeKey, SystemClock.elapsedRealtime())
    }
}
