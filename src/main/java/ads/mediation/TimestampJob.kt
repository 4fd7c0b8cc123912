/*
 * Records the current wall-clock time in milliseconds under rateTimeKey through one DataStore
 * edit, overwriting any earlier value.
 */
package ads.mediation

import androidx.datastore.preferences.core.edit
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope

class TimestampJob {

    suspend fun CoroutineScope.timestampJob() {
        val prefStore = AppContextHolder.preferenceStore
        prefStore.edit {
            it[UserActivityTracker.rateTimeKey] = System.currentTimeMillis()
        }
    }
}
