/*
 * IPv6 packet that keeps its traffic class and flow label itself and passes the shared header
 * fields to IpPacket; toString puts these two fields before the base text.
 */
package app.dns

import java.net.InetAddress

class IPv6Packet(
    val trafficClass: Byte,
    val flowLabel: Int,
    version: Int,
    sourceAddress: InetAddress,
    destinationAddress: InetAddress,
    protocol: Int,
    transportHeader: TransportHeader?
) : IpPacket(version, sourceAddress, destinationAddress, protocol, transportHeader) {
    override fun toString() = "IPv6Packet(trafficClass=$trafficClass, flowLabel=$flowLabel) ${super.toString()}"
}
