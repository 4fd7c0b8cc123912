package app.dns3

import app.dns.DataPoint
import app.dns.DialogAdManager
import app.dns.DnsPacketReader
import app.dns.DnsServer
import app.dns.TransportHeader
import app.dns.UpstreamAddress
import app.dns2.DohCallback
import app.dns2.ReportResult
import app.tunnel.IndexedValue
import org.minidns.dnsmessage.DnsMessage
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * DNS over TLS (RFC 7858): each query goes over a new protected TLS connection to the current
 * server (port 853 unless its address gives another), whose certificate must match the server's
 * host name; the query and its answer are each framed by a two-byte length.
 */
abstract class TlsTransport(private val serverConfigurations: List<TLSUpstreamAddress>, private val connectTimeout: Int) : DataPoint() {

    private val executor = ThreadPoolExecutor(3, 15, 5000L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    /**
     * An empty server list throws here, when the transport is built.
     */
    private var currentServer = serverConfigurations[0]
    private var packetProxy: DialogAdManager? = null

    override fun setPacketProxy(packetProxy: DialogAdManager) {
        this.packetProxy = packetProxy
    }

    override fun close() {
        packetProxy = null
        executor.shutdownNow()
    }

    override fun query(deviceWriteToken: IndexedValue, dnsMessage: DnsMessage, originalEnvelope: TransportHeader, realDestination: UpstreamAddress) {
        executor.execute {
            // Once close has cleared the proxy, queued queries end here without connecting.
            val buffer = packetProxy?.tunnelHandle ?: return@execute
            // Read once, so the whole exchange uses one server.
            val server = currentServer
            val socket = Socket()
            try {
                // Done before connect, so the connection is made on the protected socket.
                buffer.protectSocket(socket)
                // Only the first resolved address is tried.
                socket.connect(InetSocketAddress(server.addressCreator.resolveOrGetResult().first(), server.port), connectTimeout)
                // Layered over the connected socket with autoClose true, so closing the TLS socket
                // closes the plain one too.
                val tlsSocket = (SSLSocketFactory.getDefault() as SSLSocketFactory).createSocket(socket, server.hostname, server.port, true) as SSLSocket
                // Without the HTTPS algorithm, SSLSocket does not check the certificate against
                // the host name.
                tlsSocket.sslParameters = tlsSocket.sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
                // Read timeout is half again the connect timeout, e.g. 2000 ms gives 3000 ms.
                tlsSocket.soTimeout = (connectTimeout * 1.5).toInt()
                // Started explicitly so that handshake failures throw here, inside the catch.
                tlsSocket.startHandshake()
                val query = dnsMessage.toArray()
                DataOutputStream(tlsSocket.outputStream).apply {
                    // The two-byte big-endian length that frames a DNS message over a stream.
                    writeShort(query.size)
                    write(query)
                    flush()
                }
                // The TLS socket stays open; the reader takes the answer from it.
                buffer.registerSocket(DnsPacketReader(deviceWriteToken, tlsSocket))
            } catch (e: IOException) {
                socket.close()
                // a finished exchange with its error, so the device gets the failure answer at once
                buffer.registerSocket(DohCallback(deviceWriteToken, ReportResult(finished = true, ioException = e), null))
            }
        }
    }

    companion object {
        /**
         * The DoT presets by id, filled in the background; complete once knownServersPopulated is set.
         */
        val servers = HashMap<Int, DnsServer>()
        var knownServersPopulated = AtomicBoolean(false)

        init {
            populateKnownServers(this::addServer, knownServersPopulated)
        }

        /**
         * Ids must be unique; a second server under the same id throws and the first is kept.
         */
        fun addServer(id: Int, server: DnsServer) {
            if (servers.containsKey(id)) {
                throw IllegalStateException("ID already in use: $id")
            }
            servers[id] = server
        }
    }
}
