package ads.mediation

import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import java.net.Inet6Address
import java.net.InetAddress

/**
 * Checks of DNS server addresses typed by the user.
 */
object ServerTester {
    private val ipv4 = Regex("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)")

    /**
     * Reads a DNS address as "address" or "address:port" ("[ipv6]:port" for IPv6). The address must
     * be an IPv6 literal when [ipv6] is set, else an IPv4 literal, or also an IPv6 one when
     * [ipv6Allowed]. Blank text gives RoutePortPair.none() when [allowEmpty], else null; a missing
     * port is [defaultPort]. Null means the text is not such an address.
     */
    fun checkDns(text: String, ipv6: Boolean, allowEmpty: Boolean, ipv6Allowed: Boolean, defaultPort: Int): RoutePortPair? {
        if (text.isBlank()) return if (allowEmpty) RoutePortPair.none() else null
        val pair = RoutePortPair.parse(text) ?: return null
        val isIpv6 = isIpv6(pair.address)
        val valid = if (ipv6) isIpv6 else ipv4.matches(pair.address) || (ipv6Allowed && isIpv6)
        if (!valid) return null
        return if (pair.port == RoutePortPair.DEFAULT_PORT) pair.copy(port = defaultPort) else pair
    }

    // With a ':' in it, InetAddress reads the text as an IPv6 literal and looks nothing up.
    private fun isIpv6(address: String): Boolean =
        address.contains(':') && runCatching { InetAddress.getByName(address) is Inet6Address }.getOrDefault(false)
}
