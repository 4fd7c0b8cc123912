/*
 * Writes count under connectionCountKey in the app preference store, replacing any earlier value;
 * the call returns once edit has finished.
 */
package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.edit

suspend fun CoroutineScope.IntValueEmitTask(count: Int) {
    val defaultPreferenceStoreTag5x = AppContextHolder.preferenceStore
    defaultPreferenceStoreTag5x.edit {
        it[UserActivityTracker.connectionCountKey] = count
    }
}
