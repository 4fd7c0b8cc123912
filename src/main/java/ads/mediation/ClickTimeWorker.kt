/*
 * Writes System.currentTimeMillis(), the epoch time in milliseconds, into the supplied mutable
 * preferences under the key given at construction.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.MutablePreferences

internal class ClickTimeWorker(private val key: Preferences.Key<Long>) {
    suspend fun run(writer: MutablePreferences) {
        writer[key] = System.currentTimeMillis()
    }
}
