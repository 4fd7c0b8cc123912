/*
 * Stores the given latency on one in-range server row and refreshes it, then applies the server in
 * the shared reference even when the index is out of range.
 */
package app.dialog

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class UpdateLatencyMessageAction(
    private val index: Int,
    private val fragment: ServerTabFragment,
    private val latency: Int,
    private val serverRef: Ref.ObjectRef<*>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (index >= 0 && index < fragment.myFaqSettingList.size) {
            fragment.myFaqSettingList[index].dnsLatency = latency.toLong()
            fragment.adapter?.notifyItemChanged(index)
        }
        fragment.applyDnsServer(serverRef.element as String?)
    }
}
