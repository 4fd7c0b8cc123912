/*
 * Adds threshold to checkRateCountAndTime's result and writes the sum under countKey.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.MutablePreferences

internal class RateCountWorker(private val countKey: Preferences.Key<Int>, private val timeKey: Preferences.Key<Long>, private val threshold: Int) {
    suspend fun run(writer: MutablePreferences) {
        var newCount = UserActivityTracker.checkRateCountAndTime(countKey,timeKey) +threshold
        // At 10 or more (for example 9 + 1), timeKey is removed, but the count is still written.
        if (newCount >= 10){
            UserActivityTracker.removeKey(timeKey)
        }
        writer[countKey] = newCount
    }
}
