package ads.mediation

import androidx.datastore.preferences.core.edit
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Edits the app preference store, writing [flag] under the evaluate key.
 *
 * @param flag Value to store.
 */
class EvaluateLauncher(private val flag: Boolean) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored; the write goes to the global preference store regardless of caller.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        AppContextHolder.preferenceStore.edit(EvaluateWriterBlock(flag))
    }
}
