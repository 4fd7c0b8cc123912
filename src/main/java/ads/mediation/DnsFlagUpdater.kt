package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.edit

/**
 * Stores the given flag under firstOpenKey, overwriting any earlier value in the app
 * preference store.
 */
suspend fun CoroutineScope.DnsFlagUpdater(flag: Boolean) {
    val defaultPreferenceStoreTag3x = AppContextHolder.preferenceStore
    defaultPreferenceStoreTag3x.edit {
        it[UserActivityTracker.firstOpenKey] = flag
    }
}
