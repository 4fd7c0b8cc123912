package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.edit

/**
 * Always writes false to firstOpenKey, the same key DnsFlagUpdater sets from its argument.
 */
suspend fun CoroutineScope.DnsRefreshTask() {
    val defaultPreferenceStoreTag1x = AppContextHolder.preferenceStore
    defaultPreferenceStoreTag1x.edit {
        it[UserActivityTracker.firstOpenKey] = false
    }
}
