/*
 * Adds threshold to the result of checkCountAndTime and writes the sum under countKey through the
 * supplied writer.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.MutablePreferences

internal class InterstitialClickWorker(private val countKey: Preferences.Key<Int>, private val timeKey: Preferences.Key<Long>, private val threshold: Int) {
    suspend fun run(writer: MutablePreferences) {
        var newCount = UserActivityTracker.checkCountAndTime(countKey,timeKey)+threshold
        // When the sum reaches 5 (for example 4 + 1), recordClickTime runs for timeKey before the
        // count is written.
        if (newCount >= 5){
            UserActivityTracker.recordClickTime(timeKey)
        }
        writer[countKey] = newCount
    }
}
