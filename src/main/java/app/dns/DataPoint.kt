package app.dns

import app.tunnel.FutureAnswer
import app.tunnel.IndexedValue
import org.minidns.dnsmessage.DnsMessage
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException

/**
 * A handle the packet proxy hands DNS queries to: it decides whether it takes a query, where the
 * query goes, and what comes back to the device.
 */
abstract class DataPoint {
    private var proxy: DialogAdManager? = null

    open val isEnabled: Boolean = true

    /**
     * Returning true alone does not make a handle take queries: the proxy also needs isEnabled and
     * matchesSearchDomain to be true.
     */
    open fun shouldBypass(destinationAddress: InetAddress, port: Int) = true

    abstract fun resolveDestination(destinationAddress: InetAddress, port: Int): UpstreamAddress

    /**
     * True when this handle takes the query although it is not the proxy's last (upstream) handle.
     */
    open fun matchesSearchDomain(dnsMessage: DnsMessage) = false

    /**
     * True makes the proxy answer NXDOMAIN in place of this answer. It is checked on the raw
     * upstream answer, before onResponse.
     */
    open fun isBlocked(dnsMessage: DnsMessage) = false

    /**
     * The result then goes through the resolver's filterResponse, when a resolver is set.
     */
    open fun onResponse(dnsMessage: DnsMessage) = dnsMessage

    open fun onError(request: FutureAnswer, e: Throwable?) {}

    open fun describe(): String = javaClass.simpleName

    open fun setPacketProxy(packetProxy: DialogAdManager) {
        proxy = packetProxy
    }

    open fun close() {
        proxy = null
    }

    /**
     * Sends the query on; the answer is registered with the tunnel under [deviceWriteToken].
     */
    @Throws(SocketException::class)
    abstract fun query(deviceWriteToken: IndexedValue, dnsMessage: DnsMessage, originalEnvelope: TransportHeader, realDestination: UpstreamAddress)

    /**
     * Sends the packet from a new protected UDP socket and registers the reader of its answer.
     */
    protected fun forward(deviceWriteToken: IndexedValue, packet: DatagramPacket, originalEnvelope: TransportHeader) {
        // Before setPacketProxy or after close there is no proxy, and the packet is dropped. No
        // answer or failure is reported for it.
        val buffer = proxy?.tunnelHandle ?: return
        val socket = DatagramSocket()
        try {
            buffer.protectDatagram(socket)
            socket.send(packet)
            // After this call the socket stays open for its reader; it is closed here only when
            // the protect, send or register step throws.
            buffer.registerSocket(DnsPacketReader(deviceWriteToken, socket))
        } catch (e: IOException) {
            socket.close()
            // Rethrowing lets the failure reach the caller of query.
            throw e
        }
    }
}
