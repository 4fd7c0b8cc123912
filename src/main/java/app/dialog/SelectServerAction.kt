/*
 * Deletes the server entry at the shared index from the repository and updates the owning
 * fragment's list, first starting a VPN service if that entry is selected. The index is read from
 * a Ref.IntRef on every access, so each step uses its current value. Encrypted entries start the
 * DoH service, and plain ones start DNSVpnService through an intent.
 */
package app.dialog

import ads.mediation.ServerType
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import com.tool.optimizer.dnschange.services.DNSVpnService
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import app.cache.servers.ServerRepository

class SelectServerAction(
    private val owner: DnsServerListFragment,
    private val indexRef: Ref.IntRef
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The index is not range-checked, so an index outside the list throws here.
        if (owner.myFaqSettingList[indexRef.element].select) {
            MainActivity.viewModel?.liveData?.postValue(true)
            if (owner.myFaqSettingList[indexRef.element].isEncryption) {
                DohtqDnsVpnService.start(AppContextHolder.context, false)
            } else {
                val intent = DNSVpnService.buildIntent(owner.context)
                // With no attached context, the safe call skips starting the service.
                owner.context?.startService(intent)
            }
        }
        // Plain entries are removed by name and encrypted ones by serverId; a null name or id
        // ends the call before any list change.
        if (!owner.myFaqSettingList[indexRef.element].isEncryption) {
            if (owner.myFaqSettingList[indexRef.element]?.coutomServerType == ServerType.RECOMMEND_SERVER) {
                ServerRepository.removeServerByName(
                    owner.myFaqSettingList[indexRef.element]?.dnsEntry?.name ?: return
                )
                // Recommended entries move their row through the adapter instead of reloading the
                // list, and the adapter is fully refreshed from the ensureAddButton callback.
                owner.adapter?.moveToUnselected(indexRef.element)
                // unused log message
                val logMessage = { "deleteRECOMMENDProInfo-----" }
                owner.adapter?.ensureAddButton {
                    owner.adapter?.notifyDataSetChanged()
                }
            } else {
                ServerRepository.removeServerByName(
                    owner.myFaqSettingList[indexRef.element]?.dnsEntry?.name ?: return
                )
                owner.reloadServerList()
                // unused log message
                val logMessage = { "deleteProInfo-----" }
            }
        } else {
            ServerRepository.removeServerById(owner.myFaqSettingList[indexRef.element]?.serverId ?: return)
            owner.reloadServerList()
            // unused log message
            val logMessage = { "deleteProInfoForId-----" }
        }
    }
}
