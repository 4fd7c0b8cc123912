/*
 * Clears one preference name from the shared DataStore by removing it under six typed keys in one
 * edit transaction, so the value is dropped whichever of those six types it was written as.
 */
package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

class ApplyPrefsEdits(
    private val key: String
) {

    // Removes the value stored under [key] for every value type.
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // edit runs the block as one atomic transaction and returns the updated Preferences
        // snapshot once it is written.
        return AppContextHolder
            .preferenceStore
            .edit { editor ->
                editor -= stringPreferencesKey(key)
                // Removing a typed key that has no entry changes nothing.
                editor -= intPreferencesKey(key)
                editor -= longPreferencesKey(key)
                editor -= floatPreferencesKey(key)
                editor -= doublePreferencesKey(key)
                editor -= booleanPreferencesKey(key)
            }
    }
}
