/*
 * Sets the stored connection count to one more than the result of checkRateDialog within a single
 * DataStore edit, and formats the count held in a preferences object as a message.
 */
package ads.mediation

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope

class ConnectionCountJob {

    /**
     * Yields addConnectionCount=null when the key is unset.
     */
    fun addConnectionCountMessage(writer: MutablePreferences): String =
        "addConnectionCount=" + writer[UserActivityTracker.connectionCountKey]

    suspend fun CoroutineScope.connectionCountJob() {
        val prefStore = AppContextHolder.preferenceStore
        prefStore.edit { prefs ->
            val connKey = UserActivityTracker.connectionCountKey
            val result = UserActivityTracker.checkRateDialog()
            val correctCount: Int = result
            // A result of 4 stores 5.
            prefs[connKey] = correctCount + 1
            // The message supplier is built but never invoked.
            val message: () -> String = { addConnectionCountMessage(prefs) }
        }
    }
}
