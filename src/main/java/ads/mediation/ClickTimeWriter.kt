/*
 * Stores the current epoch time in milliseconds under its key in the supplied mutable preferences,
 * the same as ClickTimeWorker.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.MutablePreferences

internal class ClickTimeWriter(private val key: Preferences.Key<Long>) {
    suspend fun run(writer: MutablePreferences) {
        writer[key] = System.currentTimeMillis()
    }
}
