/*
 * Runs RateCountWorker inside one edit of the shared preference store. The worker then writes the
 * rate count through that edit's mutable preferences, and DataStore saves it once the block
 * returns.
 */
package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

internal class RateCountLauncher(private val countKey: Preferences.Key<Int>, private val timeKey: Preferences.Key<Long>, private val threshold: Int) {
    suspend operator fun CoroutineScope.invoke() {
        AppContextHolder.preferenceStore.edit {
            // The block's argument is the writer passed to the worker.
            RateCountWorker(countKey, timeKey,threshold).run(it)
        }
    }
}
