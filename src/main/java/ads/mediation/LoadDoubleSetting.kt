package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import flow.readFirst
import preferences.doubleKey

class LoadDoubleSetting(
    var result: Double,
    private val key: String
) {

    // Copies the stored value of the first snapshot into [result], keeping it when the key is absent.
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val prefs = AppGlobals.instance
            .preferenceStore
            .data

        // The lambda always returns true, so the first snapshot read is the one applied.
        return prefs.readFirst { row ->
            result = row[doubleKey(key)] ?: result
            true
        }
    }
}
