package dns.doh

import app.dns.Capability
import app.dns.DnsServer
import app.dns.HttpsProtocol
import app.dns.ServerEntry
import app.dns.ServerSpecification

/**
 * A DNS-over-HTTPS provider; each of its addresses is also one of the server entries.
 */
class DohConfig(
    serverName: String,
    specification: ServerSpecification,
    val addresses: List<DohAddress>,
    capabilities: List<Capability>
) : DnsServer(
    serverName,
    specification,
    addresses.map { ServerEntry(address = it.upstream, supportedProtocols = listOf(HttpsProtocol), preferredProtocol = HttpsProtocol) },
    capabilities
)
