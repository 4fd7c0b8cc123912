package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import androidx.datastore.preferences.core.floatPreferencesKey

class LoadFloatSetting(
    var result: Float,
    private val key: String
) {

    // Copies the stored value of the first snapshot into [result], keeping it when the key is absent.
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val prefs = AppContextHolder
            .preferenceStore
            .data

        // The lambda always returns true, so the first snapshot read is the one applied.
        return prefs.first { row ->
            result = row[floatPreferencesKey(key)] ?: result
            true
        }
    }
}
