/*
 * Tests ServerTester's parsing of DNS server entries and of connect times. LocalDnsServer and
 * deadPort provide a responding UDP endpoint and a silent one on the loopback address, each on a
 * port the system picks.
 */
package ads.mediation

import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** A DNS server on 127.0.0.1 that answers every query with an empty response. */
class LocalDnsServer : AutoCloseable {
    private val socket = DatagramSocket(0, InetAddress.getByName("127.0.0.1"))
    val port get() = socket.localPort

    init {
        Thread {
            val packet = DatagramPacket(ByteArray(1500), 1500)
            // Loops until close() makes receive throw, which ends the daemon thread.
            while (runCatching { socket.receive(packet) }.isSuccess) {
                // Setting the top bit of byte 2, the QR flag of the DNS header, turns the query
                // into a response. The packet is sent back to the address receive stored in it.
                packet.data[2] = (packet.data[2].toInt() or 0x80).toByte()
                runCatching { socket.send(packet) }
            }
        }.apply { isDaemon = true }.start()
    }

    override fun close() = socket.close()

    companion object {
        /** A port on 127.0.0.1 where nothing answers. */
        fun deadPort(): Int = DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
    }
}

class ServerTesterTest {
    @Test
    fun checkDnsReadsAddressesOfTheAskedFamily() {
        assertEquals(RoutePortPair("1.2.3.4", 53), ServerTester.checkDns("1.2.3.4", false, false, false, 53))
        assertEquals(RoutePortPair("::1", 5353), ServerTester.checkDns("[::1]:5353", true, false, false, 53))
        // 256 is out of range for an IPv4 part, so the entry gives null.
        assertNull(ServerTester.checkDns("1.2.3.256", false, false, false, 53))
        assertNull(ServerTester.checkDns("1.2.3.4", true, false, false, 53))
        assertNull(ServerTester.checkDns("", false, false, false, 53))
        // With these flags, a blank entry gives RoutePortPair.none() rather than null.
        assertEquals(RoutePortPair.none(), ServerTester.checkDns(" ", true, true, false, 53))
        // connectSeconds reads hours:minutes:seconds, so 1×3600 + 2×60 + 5 = 3725.
        assertEquals(3725, ServerTester.connectSeconds("01:02:05"))
    }
}
