package cronet

import app.dns.DnsServer
import app.dns2.QuicUpstreamAddress
import dns.doh.DohConfig

/**
 * The encrypted transports: DNS over HTTPS, over TLS and over HTTP/3 (QUIC). typeString is the
 * form stored in intents and preferences.
 */
enum class DnsProtocol(val typeString: String) {
    DOH("https"),
    DOT("tls"),
    DOQ("quic");

    companion object {
        /**
         * An unknown string throws NoSuchElementException.
         */
        fun fromTypeString(type: String) = values().first { it.typeString == type }

        /**
         * A DohConfig is checked first. Otherwise any QUIC address means DoQ, and everything else
         * is taken as DoT.
         */
        fun fromServer(server: DnsServer) = when {
            server is DohConfig -> DOH
            server.servers.any { it.address is QuicUpstreamAddress } -> DOQ
            else -> DOT
        }
    }
}
