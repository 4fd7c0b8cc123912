package app.dns

/**
 * A transport protocol a server entry supports, known by its name.
 */
interface Protocol {
    val name: String
}

/**
 * Compare protocols by name: UnknownProtocol("TLS") is a different object from TlsProtocol.
 */
class UnknownProtocol(override val name: String) : Protocol

object TlsProtocol : Protocol by UnknownProtocol("TLS")
object HttpsProtocol : Protocol by UnknownProtocol("HTTPS")
object QuicProtocol : Protocol by UnknownProtocol("QUIC")
