/*
 * A DNS data point that serialises each query unchanged and addresses it to one fixed upstream
 * server on port 53, returning answers exactly as received. It never reports a block and ignores
 * errors. It reports a match only when the first question's name ends with one of its search
 * domains, which default to "fritz.box".
 */
package app.dns4

import app.dns.DataPoint
import app.dns.TransportHeader
import app.dns.UpstreamAddress
import org.minidns.dnsmessage.DnsMessage
import app.tunnel.FutureAnswer
import app.tunnel.IndexedValue
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.SocketException

class ProxyBypassHandler(val searchDomains: List<String>, val destinationDnsServer: InetAddress) : DataPoint() {

    override val isEnabled = true
    /**
     * Built once from the constructor's server; resolveDestination returns it for any address and
     * port.
     */
    private val destination = UpstreamAddress(destinationDnsServer, 53)

    override fun shouldBypass(destinationAddress: InetAddress, port: Int) = true

    override fun resolveDestination(destinationAddress: InetAddress, port: Int): UpstreamAddress {
        return destination
    }

    @Throws(SocketException::class)
    override fun query(
        deviceWriteToken: IndexedValue,
        dnsMessage: DnsMessage,
        originalEnvelope: TransportHeader,
        realDestination: UpstreamAddress
    ) {
        val data = dnsMessage.toArray()
        // The packet goes to the fixed server whatever realDestination says; forward receives it
        // along with the write token and original envelope.
        val packet = DatagramPacket(data, data.size, destinationDnsServer, 53)
        forward(deviceWriteToken, packet, originalEnvelope)
    }

    override fun onResponse(dnsMessage: DnsMessage) = dnsMessage

    override fun onError(request: FutureAnswer, e: Throwable?) {}

    override fun isBlocked(dnsMessage: DnsMessage) = false

    override fun describe() = "ProxyBypassHandler[$searchDomains]"

    override fun matchesSearchDomain(dnsMessage: DnsMessage): Boolean {
        if (dnsMessage.questions.isEmpty()) return false
        val question = dnsMessage.question
        // Plain suffix match: with "fritz.box", both "nas.fritz.box" and "myfritz.box" match.
        return searchDomains.any { question.name!!.endsWith(it) }
    }

    companion object {
        val defaultSearchDomains = listOf("fritz.box")
    }
}
