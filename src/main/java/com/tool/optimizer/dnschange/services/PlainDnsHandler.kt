package com.tool.optimizer.dnschange.services

import app.dns.DataPoint
import app.dns.TransportHeader
import app.dns.UpstreamAddress
import app.tunnel.IndexedValue
import org.minidns.dnsmessage.DnsMessage
import java.net.DatagramPacket
import java.net.InetAddress

/**
 * Plain DNS: each query goes unchanged over UDP to the server address that stands behind the
 * virtual DNS address it was sent to.
 */
class PlainDnsHandler(private val upstreams: Map<InetAddress, UpstreamAddress>) : DataPoint() {

    override fun resolveDestination(destinationAddress: InetAddress, port: Int) =
        upstreams[destinationAddress] ?: upstreams.values.first()

    override fun query(deviceWriteToken: IndexedValue, dnsMessage: DnsMessage, originalEnvelope: TransportHeader, realDestination: UpstreamAddress) {
        val data = dnsMessage.toArray()
        // The query bytes are sent unchanged to the first resolved address of the server.
        val packet = DatagramPacket(data, data.size, realDestination.addressCreator.resolveOrGetResult().first(), realDestination.port)
        forward(deviceWriteToken, packet, originalEnvelope)
    }

    override fun describe() = "PlainDnsHandler${upstreams.values}"
}
