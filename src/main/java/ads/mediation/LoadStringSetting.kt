/*
 * Loads a string from the first DataStore snapshot into result, falling back to defaultValue, not
 * the earlier result, when the key is missing.
 */
package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import androidx.datastore.preferences.core.stringPreferencesKey

class LoadStringSetting(
    var result: String,
    private val key: String,
    private val defaultValue: String
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val prefs = AppContextHolder
            .preferenceStore
            .data

        // first returns the snapshot it accepted, and invoke passes it back to the caller.
        return prefs.first { row ->
            result = row[stringPreferencesKey(key)] ?: defaultValue
            true
        }
    }
}
