/*
 * Parses raw tunnel packets into IPv4 or IPv6 headers with an optional UDP header, and builds the
 * UDP reply to a parsed query. reply swaps addresses and ports, then computes checksums with
 * sumWords, which adds big-endian 16-bit words, and fold, which folds carries back into 16 bits.
 */
package app.dns

import java.net.Inet6Address
import java.net.InetAddress
import java.nio.ByteBuffer

/**
 * An IPv4 or IPv6 packet as read from the tunnel; only a UDP transport header is parsed.
 */
open class IpPacket(
    val version: Int,
    val sourceAddress: InetAddress,
    val destinationAddress: InetAddress,
    val protocol: Int,
    val transportHeader: TransportHeader?
) {
    override fun toString() =
        "IpPacket(version=$version, sourceAddress=$sourceAddress, destinationAddress=$destinationAddress, protocol=$protocol, transportHeader=$transportHeader)"

    /**
     * Builds the UDP packet that answers this one with [payload]: addresses and ports swapped,
     * lengths and checksums filled in.
     */
    fun reply(payload: ByteArray): ByteArray {
        val udp = transportHeader as UdpHeader
        val source = destinationAddress.address
        val destination = sourceAddress.address
        // For a 50-byte DNS answer the UDP length is 58, and an IPv4 reply is 78 bytes.
        val udpLength = 8 + payload.size
        val headerLength = if (this is IPv6Packet) 40 else 20
        val buffer = ByteBuffer.allocate(headerLength + udpLength)
        if (this is IPv6Packet) {
            // Version 6 goes in the top four bits, then the traffic class and the 20-bit flow
            // label; payload length, next header 17 and hop limit 64 follow.
            buffer.putInt((6 shl 28) or ((trafficClass.toInt() and 0xFF) shl 20) or (flowLabel and 0xFFFFF))
            buffer.putShort(udpLength.toShort()).put(UDP.toByte()).put(64).put(source).put(destination)
        } else {
            // 0x45 is version 4 with a five-word (20-byte) header; identification is zero, and
            // 0x4000 sets the don't-fragment flag.
            buffer.put(0x45).put(0).putShort((20 + udpLength).toShort()).putShort(0).putShort(0x4000)
            buffer.put(64).put(UDP.toByte()).putShort(0).put(source).put(destination)
            // The checksum field at offset 10 is still zero here, so inverting the sum of all 20
            // header bytes gives the header checksum.
            buffer.putShort(10, (fold(sumWords(0L, buffer.array(), 0, 20)).inv() and 0xFFFF).toShort())
        }
        buffer.putShort(udp.destinationPort.toShort()).putShort(udp.sourcePort.toShort())
            .putShort(udpLength.toShort()).putShort(0).put(payload)
        // pseudo header: both addresses, the protocol and the UDP length
        var sum = sumWords(0L, source, 0, source.size) + sumWords(0L, destination, 0, destination.size) + UDP + udpLength
        sum = sumWords(sum, buffer.array(), headerLength, udpLength)
        val udpChecksum = fold(sum).inv() and 0xFFFF
        // A computed zero is sent as 0xFFFF, because a zero UDP checksum means no checksum.
        buffer.putShort(headerLength + 6, (if (udpChecksum == 0) 0xFFFF else udpChecksum).toShort())
        return buffer.array()
    }

    companion object {
        const val UDP = 17

        /**
         * Reads an IPv4 or IPv6 packet; null for anything else or a packet too short for its headers.
         */
        fun parse(packet: ByteArray): IpPacket? {
            if (packet.isEmpty()) return null
            val buffer = ByteBuffer.wrap(packet)
            return when (packet[0].toInt() shr 4 and 0xF) {
                4 -> {
                    val headerLength = (packet[0].toInt() and 0xF) * 4
                    // The header length is the low nibble in 32-bit words, so 0x45 gives 20; the
                    // packet must also hold an 8-byte UDP header after it.
                    if (packet.size < headerLength + 8 || headerLength < 20) return null
                    val totalLength = minOf(buffer.getShort(2).toInt() and 0xFFFF, packet.size)
                    val protocol = packet[9].toInt() and 0xFF
                    IPv4Packet(
                        4, InetAddress.getByAddress(packet.copyOfRange(12, 16)), InetAddress.getByAddress(packet.copyOfRange(16, 20)),
                        protocol, if (protocol == UDP) udpHeader(buffer, headerLength, totalLength) else null
                    )
                }
                6 -> {
                    // This is the fixed 40-byte IPv6 header plus an 8-byte UDP header. Extension
                    // headers are not followed, so a packet whose next header is not 17 gets no
                    // transport header.
                    if (packet.size < 48) return null
                    val first = buffer.getInt(0)
                    val protocol = packet[6].toInt() and 0xFF
                    val totalLength = minOf(40 + (buffer.getShort(4).toInt() and 0xFFFF), packet.size)
                    IPv6Packet(
                        (first shr 20 and 0xFF).toByte(), first and 0xFFFFF, 6,
                        Inet6Address.getByAddress(packet.copyOfRange(8, 24)), Inet6Address.getByAddress(packet.copyOfRange(24, 40)),
                        protocol, if (protocol == UDP) udpHeader(buffer, 40, totalLength) else null
                    )
                }
                else -> null
            }
        }

        private fun udpHeader(buffer: ByteBuffer, offset: Int, end: Int): UdpHeader {
            // The UDP length field is capped at the bytes left before end; a length under 8 yields
            // an empty payload.
            val length = minOf(buffer.getShort(offset + 4).toInt() and 0xFFFF, end - offset)
            return UdpHeader(
                buffer.getShort(offset).toInt() and 0xFFFF, buffer.getShort(offset + 2).toInt() and 0xFFFF,
                buffer.array().copyOfRange(offset + 8, maxOf(offset + 8, offset + length))
            )
        }

        private fun sumWords(start: Long, data: ByteArray, offset: Int, length: Int): Long {
            var sum = start
            var i = 0
            while (i < length) {
                val high = (data[offset + i].toInt() and 0xFF) shl 8
                // An odd final byte becomes the high half of a zero-padded word, so bytes 12 34 56
                // add 0x1234 + 0x5600.
                val low = if (i + 1 < length) data[offset + i + 1].toInt() and 0xFF else 0
                sum += high or low
                i += 2
            }
            return sum
        }

        private fun fold(value: Long): Int {
            var sum = value
            // End-around carry: 0x2ABCD becomes 0xABCD + 0x2 = 0xABCF.
            while (sum shr 16 != 0L) sum = (sum and 0xFFFF) + (sum shr 16)
            return sum.toInt()
        }
    }
}
