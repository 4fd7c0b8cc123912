package ads.mediation

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Edit block that SetActivateKeyLauncher runs: it is handed only a key, and removes the value
 * stored under it.
 *
 * @param key The preference key to remove.
 */
class SetActivateKeyBlock(private val key: Preferences.Key<*>) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(writer: MutablePreferences) {
        // A key that holds nothing leaves the preferences as they were.
        writer.remove(key)
    }
}
