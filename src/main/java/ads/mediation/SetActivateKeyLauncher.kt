package ads.mediation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Edits the app preference store with a [SetActivateKeyBlock] for the given [key].
 *
 * @param key The preference key handed to the edit block.
 */
class SetActivateKeyLauncher(private val key: Preferences.Key<*>) : suspend (CoroutineScope) -> Unit {
    /**
     * The edit runs against the global preference store, not the given scope; the scope argument
     * is unused here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // DataStore edit applies the block atomically and suspends until the change is persisted.
        AppContextHolder.preferenceStore.edit(SetActivateKeyBlock(key))
    }
}
