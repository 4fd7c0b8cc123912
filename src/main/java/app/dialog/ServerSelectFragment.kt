/*
 * Fills the Encrypted tab from the DNS-over-HTTPS presets, each wrapped as an encrypted
 * PublicServerEntity with no plain DNS entry. ServerTabFragment then keys and times each row by
 * its HTTPS address.
 */
package app.dialog

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ads.mediation.ServerType
import app.dns.ui.DnsServerAdapter2
import com.tool.optimizer.dnschange.entity.DNSFunction
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import dns.doh.ServerRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Encrypted tab: the DNS-over-HTTPS presets; a row's latency is the time to connect to its
 * HTTPS address.
 */
class ServerSelectFragment : ServerTabFragment() {
    override var adapter: DnsServerAdapter2? = null
    override val testLock get() = viewModel().encryptedLock
    override val testTrigger get() = viewModel().encryptedData

    override fun createAdapter() {
        adapter = DnsServerAdapter2(requireContext(), myFaqSettingList, viewLifecycleOwner,
            { index -> chooseServer(myFaqSettingList[index]) },
            { index -> lifecycleScope.launch { scrollRecyclerTo(this@ServerSelectFragment, index) } })
    }

    override suspend fun loadServers() {
        // Presets are read off the main thread and ordered by their map keys. The list is cleared
        // only after they arrive, so the old rows stay shown until then.
        val presets = withContext(Dispatchers.IO) { ServerRegistry.withServers(2000) { it.toSortedMap().values.toList() } }
        myFaqSettingList.clear()
        presets.forEach { doh ->
            myFaqSettingList.add(PublicServerEntity(doh.name, false, null).apply {
                setDohServer(doh)
                isEncryption = true
                dohName = doh.name
                // Assumes each preset has at least one address; this URL becomes the row's key for
                // the base class's stored latency.
                dohAddress = doh.addresses[0].upstream.toUrlString(false)
                dnsFunction = DNSFunction().apply { initSetting(doh.name) }
                coutomServerType = ServerType.ENCRYPITON_SERVER
            })
        }
    }

    companion object {
        fun newInstance(dnsNetworkChanged: Boolean, position: Int) = ServerSelectFragment().apply {
            arguments = bundleOf("dnsNetWorkChange" to dnsNetworkChanged, "position" to position)
        }
    }
}
