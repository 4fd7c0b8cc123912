/*
 * Writes a float under a key into preferences the caller is already editing, such as inside an
 * edit block.
 */
package ads.mediation

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

class PutFloatAction(
    private val key: String,
    private val value: Float
) {

    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[floatPreferencesKey(key)] = value
    }
}
