/*
 * Clears one server row's latency to -1 and refreshes that row; an index outside the fragment's
 * list is ignored.
 */
package app.dialog

import kotlinx.coroutines.CoroutineScope

class ResetLatencyAction(
    private val index: Int,
    private val fragment: ServerTabFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (index >= 0 && index < fragment.myFaqSettingList.size) {
            fragment.myFaqSettingList[index].dnsLatency = -1L
            fragment.adapter?.notifyItemChanged(index)
        }
    }
}
