/*
 * Sets one in-range server row's latency to 1000 and refreshes it, then applies the server from
 * the shared reference whatever the index.
 */
package app.dialog

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class UpdateLatencyAction(
    private val index: Int,
    private val fragment: ServerTabFragment,
    private val serverRef: Ref.ObjectRef<*>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (index >= 0 && index < fragment.myFaqSettingList.size) {
            fragment.myFaqSettingList[index].dnsLatency = 1000
            fragment.adapter?.notifyItemChanged(index)
        }

        fragment.applyDnsServer(serverRef.element as String?)
    }
}
