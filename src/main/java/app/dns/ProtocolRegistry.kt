/*
 * Registry of the TCP and UDP protocol objects, each delegating to UnknownProtocol with its name,
 * searchable by name.
 */
package app.dns

/**
 * Contains all known protocols
 */
object ProtocolRegistry {
    /**
     * The getter builds a new list on each read.
     */
    val protocols
        get() = listOf(TcpProtocol, UdpProtocol)

    /**
     * Matching ignores case, and the result is null when no protocol's name matches.
     */
    fun findByName(name: String) = protocols.find { it.name.equals(name, true) }

    object TcpProtocol : Protocol by UnknownProtocol("TCP")
    object UdpProtocol : Protocol by UnknownProtocol("UDP")
}
