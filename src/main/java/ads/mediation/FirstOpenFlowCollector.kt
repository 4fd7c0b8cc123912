package ads.mediation

import android.content.Context
import com.tool.optimizer.dnschange.datasource.AppGlobals
import datastore.AdDataKeys
import flow.FlowCollector

internal class FirstOpenFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<AdDataKeys> {
    override suspend fun emit(value: AdDataKeys) {
        // Without a stored value, fall back to the flag kept in the shared preferences
        val isFirstOpen = (value.get(UserActivityTracker.userFirstOpenKey)
            ?: AppGlobals.instance.context?.getSharedPreferences(
                "dns_preferences", Context.MODE_PRIVATE
            )?.getBoolean("user_first_open", true).let {
                // A missing fallback or a true flag counts as a first open and sets the reporting
                // flag.
                if (it == null || it){
                    // The previous flag value is discarded; only the set matters.
                    UserActivityTracker.reportingFlag.getAndSet(true)
                    true
                }else {
                    // A false flag triggers the first-open update on the tracker and reports not
                    // first.
                    UserActivityTracker.triggerUpdateFirstOpen(UserActivityTracker.instance)
                    false
                }
            }) as Boolean
        downstream.emit(isFirstOpen)
    }
}
