/*
 * Shows a fixed table of public DNS providers, each row a pipe-separated name with two IPv4 and
 * two IPv6 addresses. loadServers turns each row into a PublicServerEntity holding a DNSent.
 * ServerTabFragment then fills, tests and shows the list, gated by this tab's own lock and
 * LiveData in the shared view model.
 */
package app.dialog

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.dns.ui.DnsServerAdapter
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.entity.DNSFunction
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import kotlinx.coroutines.launch

/**
 * The Public tab: the public DNS providers whose features DNSFunction knows, each with its IPv4 and
 * IPv6 addresses.
 */
class DnsServerSelectFragment : ServerTabFragment() {
    private var serverAdapter: DnsServerAdapter? = null
    /**
     * Null until createAdapter runs in onViewCreated; the base class then sets it on the
     * RecyclerView.
     */
    override val adapter: RecyclerView.Adapter<*>? get() = serverAdapter
    /**
     * The base class takes this lock with compareAndSet before posting to testTrigger, and runTest
     * clears it, so only one test runs at a time for this tab.
     */
    override val testLock get() = viewModel().publicLock
    override val testTrigger get() = viewModel().publicData

    override fun createAdapter() {
        // The first callback turns a row index into the chosen server, which closes the screen;
        // the second scrolls to that index in the fragment's lifecycle scope.
        serverAdapter = DnsServerAdapter(requireContext(), myFaqSettingList, viewLifecycleOwner,
            { index -> chooseServer(myFaqSettingList[index]) },
            { index -> lifecycleScope.launch { scrollRecyclerTo(this@DnsServerSelectFragment, index) } })
    }

    override suspend fun loadServers() {
        // Cleared first so a reload does not add a second copy of the table.
        myFaqSettingList.clear()
        // Each row must split into at least five parts. Kotlin's split keeps trailing empty
        // strings, so a row ending in "||" gives empty IPv6 parts. The base class keys and pings
        // only the first parsed address whose text is not empty.
        PUBLIC_SERVERS.map { it.split('|') }.forEach { (name, dns1, dns2, dns1v6, dns2v6) ->
            val entry = DNSent(name, RoutePortPair.parse(dns1), RoutePortPair.parse(dns2), RoutePortPair.parse(dns1v6), RoutePortPair.parse(dns2v6))
            myFaqSettingList.add(PublicServerEntity(name, false, entry).apply { dnsFunction = DNSFunction().apply { initSetting(name) } })
        }
    }

    companion object {
        fun newInstance(dnsNetworkChanged: Boolean, position: Int) = DnsServerSelectFragment().apply {
            arguments = bundleOf("dnsNetWorkChange" to dnsNetworkChanged, "position" to position)
        }

        /** name|IPv4|IPv4|IPv6|IPv6 of each provider ("Power DNS" is left out: no public address is known for it). */
        private val PUBLIC_SERVERS = arrayOf(
            "Google|8.8.8.8|8.8.4.4|2001:4860:4860::8888|2001:4860:4860::8844",
            "Cloudflare|1.1.1.1|1.0.0.1|2606:4700:4700::1111|2606:4700:4700::1001",
            "Cloudflare Security|1.1.1.2|1.0.0.2|2606:4700:4700::1112|2606:4700:4700::1002",
            "Quad9|9.9.9.9|149.112.112.112|2620:fe::fe|2620:fe::9",
            "OpenDNS|208.67.222.222|208.67.220.220|2620:119:35::35|2620:119:53::53",
            "OpenDNS Home|208.67.222.123|208.67.220.123||",
            "AdGuard|94.140.14.14|94.140.15.15|2a10:50c0::ad1:ff|2a10:50c0::ad2:ff",
            "AdGuard Family|94.140.14.15|94.140.15.16|2a10:50c0::bad1:ff|2a10:50c0::bad2:ff",
            "Cleanbrowsing Security|185.228.168.9|185.228.169.9|2a0d:2a00:1::2|2a0d:2a00:2::2",
            "Cleanbrowsing Adult|185.228.168.10|185.228.169.11|2a0d:2a00:1::1|2a0d:2a00:2::1",
            "Cleanbrowsing Family|185.228.168.168|185.228.169.168|2a0d:2a00:1::|2a0d:2a00:2::",
            "Yandex DNS|77.88.8.8|77.88.8.1|2a02:6b8::feed:0ff|2a02:6b8:0:1::feed:0ff",
            "Yandex DNS Security|77.88.8.88|77.88.8.2|2a02:6b8::feed:bad|2a02:6b8:0:1::feed:bad",
            "Yandex DNS Family|77.88.8.7|77.88.8.3|2a02:6b8::feed:a11|2a02:6b8:0:1::feed:a11",
            "Alternate DNS|76.76.19.19|76.223.122.150|2602:fcbc::ad|2602:fcbc:2::ad",
            "DNS watch|84.200.69.80|84.200.70.40|2001:1608:10:25::1c04:b12f|2001:1608:10:25::9249:d69b",
            "Comodo DNS|8.26.56.26|8.20.247.20||",
            "Safe DNS|195.46.39.39|195.46.39.40||",
            "Norton ConnectSafe|199.85.126.10|199.85.127.10||",
            "DYN|216.146.35.35|216.146.36.36||",
            "OpenNIC|185.121.177.177|169.239.202.202||"
        )
    }
}
