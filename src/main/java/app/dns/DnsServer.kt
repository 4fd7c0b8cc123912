package app.dns

/**
 * One DNS provider: its name, what it promises, the addresses it serves on and what it offers.
 */
open class DnsServer(
    val name: String,
    val specification: ServerSpecification,
    val servers: List<ServerEntry>,
    val capabilities: List<Capability>
)
