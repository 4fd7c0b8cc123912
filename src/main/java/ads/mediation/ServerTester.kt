package ads.mediation

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import org.minidns.dnsname.DnsName
import org.minidns.record.Record
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Checks DNS server addresses typed by the user and times servers for the latency tests.
 */
object ServerTester {

    interface ResultCallback {
        fun onSuccess(result: List<Any?>)
        fun onError(error: Exception)
    }

    /** A latency test needs a connected network. */
    fun isReady(context: Context): Boolean {
        // Only checks that an active network exists, not that it reaches the internet.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return manager.activeNetwork != null
    }

    /** Whether a VPN (the DNS service) is up. */
    fun isRunning(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        // Any VPN counts, not only this app's.
        return manager.allNetworks.any {
            manager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
    }

    /** "HH:MM:SS" (or "MM:SS") as seconds; 0 when the text is not a time. */
    fun connectSeconds(time: String?): Int {
        // One part that is not a whole number makes the result 0, as the return leaves the
        // function from inside map; "" gives 0 too.
        val parts = time?.trim()?.split(':')?.map { it.toIntOrNull() ?: return 0 } ?: return 0
        // E.g. "1:02:03" gives (1×60+2)×60+3 = 3723, and "5" gives 5.
        return parts.fold(0) { total, part -> total * 60 + part }
    }

    /**
     * Reads a typed server address ("address" or "address:port", "[ipv6]:port") of the asked family;
     * an IPv4 field also takes an IPv6 address when [ipv6Allowed]. An empty field gives
     * RoutePortPair.none() when [allowEmpty], else null; so does anything unreadable.
     */
    fun checkDns(input: String?, ipv6: Boolean, allowEmpty: Boolean, ipv6Allowed: Boolean, defaultPort: Int): RoutePortPair? {
        // Blank counts as empty here, so "   " is treated like "".
        if (input.isNullOrBlank()) return if (allowEmpty) RoutePortPair.none() else null
        val pair = RoutePortPair.parse(input) ?: return null
        // A port equal to DEFAULT_PORT is replaced by defaultPort, even when it was typed out.
        val port = if (pair.port == RoutePortPair.DEFAULT_PORT) defaultPort else pair.port
        // With ipv6Allowed an IPv4 field also takes an IPv6 address; an IPv6 field never takes
        // IPv4.
        val valid = isAddress(pair.address, ipv6) || (ipv6Allowed && isAddress(pair.address, true))
        return if (valid) RoutePortPair(pair.address, port) else null
    }

    private fun isAddress(address: String, ipv6: Boolean): Boolean = if (ipv6) {
        // with a ':' in it, InetAddress reads the text as an IPv6 literal and looks nothing up
        address.contains(':') && runCatching { InetAddress.getByName(address) is Inet6Address }.getOrDefault(false)
    } else {
        address.split('.').let { parts ->
            parts.size == 4 && parts.all { it.length in 1..3 && it.all(Char::isDigit) && it.toInt() <= 255 }
        }
    }

    /** Milliseconds (at least 1) until the server at [address]:[port] answers a DNS query over UDP; -1 when it doesn't. */
    fun pingDns(address: String, port: Int, timeoutMs: Int = 2000): Long = timed {
        // A random id lets the reply be matched to this query; 65535 itself is never drawn.
        val query = DnsMessage.builder().setId((Math.random() * 65535).toInt()).setRecursionDesired(true)
            .setQuestion(Question(DnsName.ROOT, Record.TYPE.NS)).build()
        DatagramSocket().use { socket ->
            socket.soTimeout = timeoutMs
            val bytes = query.toArray()
            socket.send(DatagramPacket(bytes, bytes.size, InetSocketAddress(address, port)))
            // A reply longer than 1500 bytes is cut to the buffer.
            val packet = DatagramPacket(ByteArray(1500), 1500)
            // Replies with another id are skipped; one that does not parse throws, which gives -1.
            do {
                socket.receive(packet)
            } while (DnsMessage(packet.data.copyOf(packet.length)).id != query.id)
        }
    }

    /** Milliseconds (at least 1) to open a TCP connection to [host]:[port] (DoH, DoT); -1 when it fails. */
    fun pingTcp(host: String, port: Int, timeoutMs: Int = 2000): Long = timed {
        // Only the connect is timed; no TLS or HTTP exchange takes place.
        Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
    }

    private inline fun timed(block: () -> Unit): Long {
        val start = System.nanoTime()
        // Any exception, whether a timeout, an unreachable host or a bad reply, gives -1.
        return try {
            block()
            // Floored at 1 so a fast answer is never 0 and never taken for failure: 0.4 ms gives
            // 1.
            maxOf(1L, (System.nanoTime() - start) / 1_000_000)
        } catch (e: Exception) {
            -1L
        }
    }
}
