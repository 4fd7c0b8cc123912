/*
 * Writes the current wall-clock time, in milliseconds since the Unix epoch, under installTimeKey,
 * replacing any value stored there earlier.
 */
package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.edit

suspend fun CoroutineScope.WallClockTask() {
    val defaultPreferenceStoreTag0x = AppContextHolder.preferenceStore
    defaultPreferenceStoreTag0x.edit {
        it[UserActivityTracker.installTimeKey] = System.currentTimeMillis()
    }
}
