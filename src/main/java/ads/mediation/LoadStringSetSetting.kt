package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import flow.readFirst
import preferences.stringSetKey

class LoadStringSetSetting(
    var result: Set<String>,
    private val key: String,
    private val defaultValue: Set<String>
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val prefs = AppGlobals.instance
            .preferenceStore
            .data

        return prefs.readFirst { row ->
            result = row[stringSetKey(key)] ?: defaultValue
            true
        }
    }
}
