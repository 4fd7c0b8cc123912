/*
 * Stamps the current time under the given key: it opens one edit of the shared preference store
 * and hands that edit's mutable preferences to ClickTimeWorker.
 */
package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

internal class ClickTimeLauncher(private val key: Preferences.Key<Long>) {
    suspend operator fun CoroutineScope.invoke() {
        // DataStore's edit saves the change only after this block returns.
        AppContextHolder.preferenceStore.edit {
            // The block's argument serves as the writer.
            ClickTimeWorker(key).run(it)
        }
    }
}
