package app.dialog

import kotlin.jvm.internal.Ref

/**
 * An out-of-range position, such as -1, skips the row update, but the server is still applied
 * afterward.
 */
private suspend fun updateLatency(position: Int, fragment: ServerTabFragment, usLatency: Ref.LongRef, server: String) {
    if (position >= 0 && position < fragment.myFaqSettingList.size) {
        fragment.myFaqSettingList[position].dnsLatency = usLatency.element
        fragment.adapter?.notifyItemChanged(position)
    }
    fragment.applyDnsServer(server)
}
