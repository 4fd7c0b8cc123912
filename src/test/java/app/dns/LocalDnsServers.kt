/*
 * Test servers and helpers for the DNS proxy tests. answer turns any query into a NOERROR response
 * with one A record for the asked name. https, tlsServer and udpServer serve that answer over DoH,
 * over length-framed TLS and over plain UDP on loopback ports. tls lazily builds a keystore and an
 * SSLContext that also becomes the JVM's default. queryPacket builds the raw IP and UDP packet a
 * device would send. Tunnel feeds that packet to a proxy and turns the proxy's pending sockets
 * over by hand until a reply packet is queued.
 */
package app.dns

import android.system.OsConstants
import app.tunnel.AbstractTunnelProxy
import app.tunnel.ForwardedPacketStore
import app.tunnel.PacketBuffer
import app.tunnel.PollSupplier
import app.tunnel.TrafficStats
import app.tunnel.TunnelEnvironment
import app.tunnel.TunnelListener
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.minidns.dnsmessage.DnsMessage
import org.minidns.record.A
import org.minidns.record.Record
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.security.KeyStore
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

/**
 * Local DNS servers on 127.0.0.1 (HTTPS, TLS, UDP) that answer every A question with [ANSWER], a
 * self-signed certificate the JVM trusts, and a stand-in for the tunnel's poll loop.
 */
object LocalDnsServers {
    /**
     * One fixed address for every answer, so tests compare against this single string.
     */
    const val ANSWER = "192.0.2.7"
    private val loopback = InetAddress.getByName("127.0.0.1")

    fun answer(query: ByteArray): ByteArray {
        val message = DnsMessage(query)
        // The response keeps the query's id and question; the answer has a TTL of 60 seconds and
        // is type A, whatever type was asked.
        return message.getResponseBuilder(DnsMessage.RESPONSE_CODE.NO_ERROR)
            .addAnswer(Record(message.question.name, Record.TYPE.A, Record.CLASS.IN, 60, A(ANSWER), false)).build().toArray()
    }

    /**
     * The key is made once per JVM with keytool (every Robolectric sandbox shares it); the context
     * is also made the default, so the app's sockets and connections trust it.
     */
    val tls: SSLContext by lazy {
        // The keystore path is kept in a system property, so later sandboxes read the existing
        // file instead of running keytool again. The new temporary file is deleted so keytool
        // creates the keystore at that path itself, and deleteOnExit removes it when the JVM ends.
        val file = File(System.getProperty("localdns.keystore") ?: File.createTempFile("dns", ".p12").apply {
            delete()
            deleteOnExit()
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            ProcessBuilder(
                keytool, "-genkeypair", "-keystore", path, "-storetype", "PKCS12", "-storepass", "secret", "-alias", "dns",
                "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "2"
            ).inheritIO().start().waitFor()
            System.setProperty("localdns.keystore", path)
        }.path)
        // The same store supplies the server's key and the trusted certificate, so the servers and
        // every client using this context accept each other.
        val store = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "secret".toCharArray()) } }
        SSLContext.getInstance("TLS").apply {
            init(
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "secret".toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }.trustManagers, null
            )
            SSLContext.setDefault(this)
            // HttpsURLConnection keeps its own default socket factory, so it is pointed at this
            // context as well.
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)
        }
    }

    /** DoH at https://127.0.0.1:port/dns-query, POST or GET ?dns= */
    fun https(): HttpsServer = HttpsServer.create(InetSocketAddress(loopback, 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(tls)
        createContext("/dns-query") { exchange ->
            val query = exchange.requestURI.rawQuery?.removePrefix("dns=")?.let { Base64.getUrlDecoder().decode(it) }
                ?: exchange.requestBody.readBytes()
            val body = answer(query)
            exchange.responseHeaders.add("Content-Type", "application/dns-message")
            // The body length is known up front, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /** DoT: one length-framed query and answer per connection. */
    fun tlsServer(): SSLServerSocket = (tls.serverSocketFactory.createServerSocket(0, 5, loopback) as SSLServerSocket).also { server ->
        thread(isDaemon = true) {
            // runCatching keeps one failing connection from ending the loop; once the server is
            // closed, accept throws and the loop stops at its next check.
            while (!server.isClosed) runCatching {
                server.accept().use { socket ->
                    val input = DataInputStream(socket.getInputStream())
                    // Each message is preceded by a two-byte big-endian length, as DNS over TCP
                    // frames it; one query is answered, then use closes the socket.
                    val body = answer(ByteArray(input.readUnsignedShort()).also { input.readFully(it) })
                    DataOutputStream(socket.getOutputStream()).apply { writeShort(body.size); write(body); flush() }
                }
            }
        }
    }

    fun udpServer(port: Int): DatagramSocket = DatagramSocket(port, loopback).also { socket ->
        thread(isDaemon = true) {
            // Replies go back to the address each datagram came from; a failed round is skipped
            // and the loop ends once the socket is closed.
            while (!socket.isClosed) runCatching {
                val packet = DatagramPacket(ByteArray(1500), 1500)
                socket.receive(packet)
                val body = answer(packet.data.copyOf(packet.length))
                socket.send(DatagramPacket(body, body.size, packet.socketAddress))
            }
        }
    }

    /** An IPv4 (or IPv6) UDP packet from the device to a virtual DNS address, port 53. */
    fun queryPacket(name: String, ipv6: Boolean = false, type: Record.TYPE = Record.TYPE.A): ByteArray {
        val dns = DnsMessage.builder().setId(0x1234).setRecursionDesired(true)
            .setQuestion(org.minidns.dnsmessage.Question(name, type)).build().toArray()
        // UDP header: source port 40000, destination port 53, length 8 plus the DNS bytes, and a
        // checksum left at 0.
        val udp = ByteBuffer.allocate(8 + dns.size).putShort(40000.toShort()).putShort(53).putShort((8 + dns.size).toShort()).putShort(0).put(dns)
        val header = if (ipv6) ByteBuffer.allocate(40).putInt(6 shl 28).putShort((8 + dns.size).toShort()).put(17).put(64)
            .put(InetAddress.getByName("fd00::2").address).put(InetAddress.getByName("fd00::53").address)
        else ByteBuffer.allocate(20).put(0x45).put(0).putShort((28 + dns.size).toShort()).putInt(0).put(64).put(17).putShort(0)
            .put(byteArrayOf(10, 0, 0, 2)).put(byteArrayOf(10, 0, 0, 53))
        return header.array() + udp.array()
    }

    /**
     * Hands the proxy the buffer the tunnel would, then does the poll loop's work for one packet:
     * answers whose socket would be readable or that are ready are passed through the tunnel's own
     * processPollables until the proxy queues a packet for the device.
     */
    class Tunnel(proxy: TunnelListener) : AbstractTunnelProxy(proxy, TrafficStats(), object : TunnelEnvironment.SocketProtector {
        override fun protectDatagram(socket: DatagramSocket) {}
        override fun protectSocket(socket: Socket) {}
    }) {
        private val store = ForwardedPacketStore(null)
        // The buffer becomes the tunnel's handle and is attached to the proxy, so the proxy queues
        // its reply packets where exchange reads them.
        private val buffer = PacketBuffer(this, store, trafficStats).also { tunnelHandle = it; proxy.attach(it) }

        fun exchange(packet: ByteArray): ByteArray? {
            packetProxy.onPacket(buffer.newToken(), packet)
            // Gives up after 15 seconds and returns whatever is queued then, which may be null.
            val end = System.currentTimeMillis() + 15000
            while (!buffer.hasPackets() && System.currentTimeMillis() < end) {
                // Moves the store's answers into its active and pending views, once for each flag
                // value.
                store.transferAnswers(true)
                store.transferAnswers(false)
                val readable = store.activeView.toList()
                // Every active answer is marked as if poll had reported its socket readable
                // (POLLIN), so processPollables reads it without a real poll.
                readable.forEach { (it as PollSupplier).pollfd.revents = OsConstants.POLLIN.toShort() }
                processPollables(readable, true)
                store.removeActiveAnswers(readable)
                // Pending answers are handed over once they are ready or expired, then dropped
                // from the store.
                val done = store.pendingView.filter { it.isReady || it.isExpired }
                processPollables(done, false)
                store.removePendingAnswers(done)
                // The short sleep gives the proxy's own work time between rounds.
                Thread.sleep(5)
            }
            return buffer.dequeuePacket()
        }
    }
}
