/*
 * IPv4 packet that adds nothing of its own and passes every header field straight to IpPacket.
 */
package app.dns

import java.net.InetAddress

class IPv4Packet(
    version: Int,
    sourceAddress: InetAddress,
    destinationAddress: InetAddress,
    protocol: Int,
    transportHeader: TransportHeader?
) : IpPacket(version, sourceAddress, destinationAddress, protocol, transportHeader)
