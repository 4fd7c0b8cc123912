/*
 * Stores milliseconds since device boot, including deep sleep, under connectionTimeKey, replacing
 * any earlier value; this count restarts from zero after a reboot.
 */
package ads.mediation

import android.os.SystemClock
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.edit

suspend fun CoroutineScope.ElapsedRealtimeTask() {
    val defaultPreferenceStoreTag0x = AppContextHolder.preferenceStore
    defaultPreferenceStoreTag0x.edit {
        it[UserActivityTracker.connectionTimeKey] = SystemClock.elapsedRealtime()
    }
}
