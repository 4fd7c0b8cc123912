package app.dns4

import app.dns.DnsServer
import cronet.DnsProtocol

/**
 * A stored server under its id; the protocol it is stored with follows from the server.
 */
data class ServerEntry(val id: Int, val server: DnsServer) {
    /**
     * Worked out on each read and never stored, so it always agrees with server.
     */
    val protocol: DnsProtocol
        get() = DnsProtocol.fromServer(server)
}
