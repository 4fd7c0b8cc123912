package dns.doh

import app.dns.DnsResolution
import okhttp3.Dns
import java.net.InetAddress

/**
 * Looks host names up among the configured servers' own addresses, so no lookup leaves through
 * the tunnel; an unknown host gives an empty list.
 */
class ServerAddressPool(private val addresses: List<DnsResolution>) : Dns {
    /**
     * Host names compare case-insensitively and the first match wins. A resolution that yields
     * nothing also gives an empty list.
     */
    override fun lookup(hostname: String): List<InetAddress> =
        addresses.firstOrNull { it.hostName.equals(hostname, true) }?.resolveOrGetResultOrNull()?.toList() ?: emptyList()
}
