package app.dns

/**
 * The UDP header of a packet with its payload.
 */
class UdpHeader(val sourcePort: Int, val destinationPort: Int, val payload: ByteArray) : TransportHeader() {
    /**
     * Only the payload size is printed, not its bytes.
     */
    override fun toString() = "UdpHeader(sourcePort=$sourcePort, destinationPort=$destinationPort, payload=${payload.size} bytes)"
}
