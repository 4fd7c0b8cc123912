/*
 * Writes the enabled flag into clickRateCloseKey of a mutable preferences edit.
 */
package ads.mediation

import androidx.datastore.preferences.core.MutablePreferences

class BooleanWriter(val enabled: Boolean) {
    fun write(item: MutablePreferences) {
        item[UserActivityTracker.clickRateCloseKey] = enabled
    }
}
