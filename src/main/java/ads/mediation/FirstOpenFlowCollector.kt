/*
 * Turns each preferences snapshot into a first-open flag and sends it downstream. A value stored
 * under firstOpenKey is used as it is; otherwise the "user_first_open" shared-preferences flag
 * decides.
 */
package ads.mediation

import android.content.Context
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class FirstOpenFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Without a stored value, fall back to the flag kept in the shared preferences
        val isFirstOpen = (value.get(UserActivityTracker.firstOpenKey)
            ?: AppContextHolder.context?.getSharedPreferences(
                "dns_preferences", Context.MODE_PRIVATE
            )?.getBoolean("user_first_open", true).let {
                // A null result (no context) or true (the flag is true or unset) counts as a first
                // open and sets reportingFlag to true.
                if (it == null || it){
                    UserActivityTracker.reportingFlag.getAndSet(true)
                    true
                }else {
                    // A stored false calls updateFirstOpen and emits false.
                    UserActivityTracker.updateFirstOpen()
                    false
                }
            }) as Boolean
        downstream.emit(isFirstOpen)
    }
}
