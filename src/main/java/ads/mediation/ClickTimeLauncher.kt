package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import coroutines.CoroutineScope
import datastore.AdDataKeys
import datastore.JobLauncher

internal class ClickTimeLauncher(private val key: AdDataKeys.Key) {
    suspend operator fun CoroutineScope.invoke() {
        // The timestamp write runs inside the preference store's dispatcher block.
        JobLauncher.withDispatcher(AppGlobals.instance.preferenceStore) {
            // The block's receiver serves as the writer.
            ClickTimeWorker(key).run(this)
        }
    }
}
