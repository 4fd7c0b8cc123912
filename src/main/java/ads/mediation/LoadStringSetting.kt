package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import flow.readFirst
import preferences.stringKey

class LoadStringSetting(
    var result: String,
    private val key: String,
    private val defaultValue: String
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val prefs = AppGlobals.instance
            .preferenceStore
            .data

        return prefs.readFirst { row ->
            result = row[stringKey(key)] ?: defaultValue
            true
        }
    }
}
