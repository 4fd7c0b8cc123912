/*
 * Runs DNS queries through DnsProxyConfig inside the test tunnel and checks the packet sent back
 * to the device. The upstreams covered are DNS over HTTPS (POST and GET), over TLS and over HTTP/3
 * through Cronet. The tests also cover search-domain bypass, a dead upstream and the local answer
 * for use-application-dns.net. exchange builds a proxy for an upstream and an optional bypass
 * list, records each query's host and failure in logged, and returns the packet the tunnel queues.
 * answerOf checks that the reply is the query turned around with valid checksums and parses its
 * DNS payload. assertAnswered then checks the query id and the single answer the local servers
 * give.
 */
package app.dns

import app.dns4.ProxyBypassHandler
import app.dns.LocalDnsServers.ANSWER
import app.dns.LocalDnsServers.queryPacket
import app.dns2.DohTransport
import app.dns2.QuicUpstreamAddress
import app.dns3.TLSUpstreamAddress
import app.dns3.TlsTransport
import app.dns4.ApplicationDnsResolver
import app.net.UrlUpstreamAddress
import cronet.CronetConnectionFactory
import dns.doh.DnsClient
import dns.doh.DnsParam
import dns.doh.DnsResponseType
import dns.doh.ServerRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minidns.dnsmessage.DnsMessage
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowSocketDescriptor::class])
class DnsProxyTest {
    /**
     * Each entry is a queried host with the failure reported for it, null when the query was
     * answered.
     */
    private val logged = mutableListOf<Pair<String, Throwable?>>()

    private fun exchange(packet: ByteArray, upstream: DataPoint, bypass: List<DataPoint> = emptyList()): ByteArray {
        val proxy = DnsProxyConfig(upstream, bypass, null, null, ApplicationDnsResolver())
        proxy.queryListener = DialogAdManager.QueryListener { host, _, _, failure -> logged += host to failure }
        // Throws a NullPointerException if the tunnel queued no packet within its time limit.
        return LocalDnsServers.Tunnel(proxy).exchange(packet)!!
    }

    private fun doh(port: Int, param: DnsParam): ServerRegistry {
        val client = DnsClient.build(UrlUpstreamAddress("127.0.0.1", port, "dns-query"), param, DnsResponseType.WIREFORMAT)
        // Overriding resolveDestination sends every query to the local server, whatever address
        // the packet was sent to.
        return object : ServerRegistry(listOf(client), 3000, null) {
            override fun resolveDestination(destinationAddress: InetAddress, port: Int) = client.address
        }
    }

    /**
     * A TCP port that was free and is closed again, so nothing listens there.
     */
    private fun deadPort() = ServerSocket(0).use { it.localPort }

    /**
     * Internet checksum: adds 16-bit big-endian words over all parts, padding an odd last byte
     * with zero, then folds carries back into the low 16 bits. A packet whose checksum is right
     * sums to 0xFFFF. For example, words 0xFFFF and 0x0001 add to 0x10000, which folds to 0x0001.
     */
    private fun onesSum(vararg parts: ByteArray): Int {
        var sum = 0L
        for (part in parts) for (i in part.indices step 2)
            sum += ((part[i].toInt() and 0xFF) shl 8) or (if (i + 1 < part.size) part[i + 1].toInt() and 0xFF else 0)
        while (sum shr 16 != 0L) sum = (sum and 0xFFFF) + (sum shr 16)
        return sum.toInt()
    }

    /** Checks the reply's addresses, ports and checksums and gives its DNS message. */
    private fun answerOf(reply: ByteArray, query: ByteArray): DnsMessage {
        // The version nibble of the first byte tells IPv6 (6) from IPv4; the IP header is then 40
        // or 20 bytes, and the source address starts at byte 8 or 12.
        val v6 = reply[0].toInt() shr 4 == 6
        val header = if (v6) 40 else 20
        val addressAt = if (v6) 8 else 12
        val addressSize = if (v6) 16 else 4
        val source = reply.copyOfRange(addressAt, addressAt + addressSize)
        val destination = reply.copyOfRange(addressAt + addressSize, addressAt + 2 * addressSize)
        // The reply must come from the address the query went to and go back to the query's
        // source.
        assertTrue(source.contentEquals(query.copyOfRange(addressAt + addressSize, addressAt + 2 * addressSize)))
        assertTrue(destination.contentEquals(query.copyOfRange(addressAt, addressAt + addressSize)))
        // Only IPv4 has a header checksum; its 20 header bytes must sum to 0xFFFF.
        if (!v6) assertEquals(0xFFFF, onesSum(reply.copyOf(20)))
        val udp = reply.copyOfRange(header, reply.size)
        // The ports are swapped too: the reply's source port is the query's destination port, and
        // the reverse.
        assertTrue(udp.copyOf(4).contentEquals(query.copyOfRange(header + 2, header + 4) + query.copyOfRange(header, header + 2)))
        // UDP checksum over the pseudo-header (addresses, protocol 17, UDP length) and the whole
        // segment. The one sum serves both IP versions, because IPv6's wider length field and
        // other field order give the same ones' complement total.
        assertEquals(0xFFFF, onesSum(source, destination, byteArrayOf(0, 17, (udp.size shr 8).toByte(), udp.size.toByte()), udp))
        // The DNS message starts after the 8-byte UDP header.
        return DnsMessage(udp.copyOfRange(8, udp.size))
    }

    private fun assertAnswered(reply: ByteArray, query: ByteArray) {
        val message = answerOf(reply, query)
        assertEquals(0x1234, message.id)
        // 0x1234 is the id queryPacket puts in every query.
        assertEquals(ANSWER, message.answerSection.single().payload.toString())
    }

    @Test
    fun dohAnswersOverPostAndGet() {
        // Reading tls first creates the key and makes its context the JVM default, so the client
        // side trusts the local server's certificate.
        LocalDnsServers.tls
        val server = LocalDnsServers.https()
        try {
            val v4 = queryPacket("example.com")
            assertAnswered(exchange(v4, doh(server.address.port, DnsParam.WIREFORMAT_POST)), v4)
            val v6 = queryPacket("example.com", ipv6 = true)
            assertAnswered(exchange(v6, doh(server.address.port, DnsParam.WIREFORMAT)), v6)
            // Both queries are logged with no failure.
            assertEquals(listOf("example.com" to null, "example.com" to null), logged)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun dotAnswersOverTls() {
        LocalDnsServers.tls
        val server = LocalDnsServers.tlsServer()
        val address = TLSUpstreamAddress("127.0.0.1", server.localPort)
        val dot = object : TlsTransport(listOf(address), 3000) {
            override fun resolveDestination(destinationAddress: InetAddress, port: Int) = address
        }
        val query = queryPacket("example.com")
        assertAnswered(exchange(query, dot), query)
        server.close()
    }

    @Test
    fun http3TransportAnswersThroughTheEngine() {
        LocalDnsServers.tls
        val server = LocalDnsServers.https()
        try {
            val address = QuicUpstreamAddress("127.0.0.1", server.address.port)
            // The engine is built for the QUIC address and carries the HTTP/3 exchanges the
            // transport makes.
            val engine = CronetConnectionFactory(RuntimeEnvironment.getApplication(), false, address)
            val http3 = object : DohTransport(listOf(address), 3000, engine) {
                override fun resolveDestination(destinationAddress: InetAddress, port: Int) = address
            }
            val query = queryPacket("example.com")
            assertAnswered(exchange(query, http3), query)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun searchDomainGoesToNetworkDnsAndDeadUpstreamGivesServfail() {
        val network = LocalDnsServers.udpServer(53)
        try {
            val bypass = listOf(ProxyBypassHandler(ProxyBypassHandler.defaultSearchDomains, InetAddress.getByName("127.0.0.1")))
            val local = queryPacket("router.fritz.box")
            // The local name falls under a default search domain, so it is answered by the network
            // server even though the upstream is dead.
            assertAnswered(exchange(local, doh(deadPort(), DnsParam.WIREFORMAT_POST), bypass), local)
            val other = queryPacket("example.com")
            // example.com is not bypassed; with nothing listening on the upstream port, the proxy
            // still replies, with SERVFAIL.
            val failed = answerOf(exchange(other, doh(deadPort(), DnsParam.WIREFORMAT_POST), bypass), other)
            assertEquals(DnsMessage.RESPONSE_CODE.SERVER_FAIL, failed.responseCode)
            // The bypassed query logs no failure, while the failed one logs its exception.
            assertNull(logged[0].second)
            assertNotNull(logged[1].second)
        } finally {
            network.close()
        }
    }

    @Test
    fun applicationDnsNameIsAnsweredLocally() {
        val query = queryPacket("use-application-dns.net")
        // The upstream is dead, so this reply can only come from the proxy itself: NOERROR with no
        // records.
        val message = answerOf(exchange(query, doh(deadPort(), DnsParam.WIREFORMAT_POST)), query)
        assertEquals(DnsMessage.RESPONSE_CODE.NO_ERROR, message.responseCode)
        assertTrue(message.answerSection.isEmpty())
    }
}
