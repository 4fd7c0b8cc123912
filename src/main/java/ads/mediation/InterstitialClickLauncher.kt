package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

/**
 * Holds the keys and increment for one interstitial click update; the work runs inside the
 * preference store's dispatcher.
 */
internal class InterstitialClickLauncher(private val countKey: Preferences.Key<Int>, private val timeKey: Preferences.Key<Long>, private val threshold: Int) {
    suspend operator fun CoroutineScope.invoke() {
        AppContextHolder.preferenceStore.edit {
            // The block's argument is the store's writer, so the worker writes through it.
            InterstitialClickWorker(countKey, timeKey,threshold).run(it)
        }
    }
}
