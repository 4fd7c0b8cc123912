package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import preferences.booleanKey
import preferences.doubleKey
import preferences.floatKey
import preferences.intKey
import preferences.longKey
import preferences.runEdit
import preferences.stringKey

class ApplyPrefsEdits(
    private val key: String
) {

    // Removes the value stored under [key] for every value type.
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return AppGlobals.instance
            .preferenceStore
            .runEdit { editor ->
                editor -= stringKey(key)
                editor -= intKey(key)
                editor -= longKey(key)
                editor -= floatKey(key)
                editor -= doubleKey(key)
                editor -= booleanKey(key)
            }
    }
}
