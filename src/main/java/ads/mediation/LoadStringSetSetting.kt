/*
 * Reads a string set from the first DataStore preferences snapshot into result, replacing result
 * with defaultValue when the key has no entry.
 */
package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import androidx.datastore.preferences.core.stringSetPreferencesKey

class LoadStringSetSetting(
    var result: Set<String>,
    private val key: String,
    private val defaultValue: Set<String>
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val prefs = AppContextHolder
            .preferenceStore
            .data

        // The predicate always returns true, so first takes the first emitted snapshot and only
        // one read happens.
        return prefs.first { row ->
            result = row[stringSetPreferencesKey(key)] ?: defaultValue
            true
        }
    }
}
