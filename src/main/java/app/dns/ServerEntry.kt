package app.dns

/**
 * One address of a server with the protocols it speaks there; a lower priority is tried first.
 */
class ServerEntry(
    val priority: Int = 1,
    val address: UpstreamAddress,
    val supportedProtocols: List<Protocol>,
    val preferredProtocol: Protocol,
    val physicalLocation: String? = null,
    val experimental: Boolean = false
)
