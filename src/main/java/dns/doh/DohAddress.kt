package dns.doh

import app.net.UrlUpstreamAddress

/**
 * One endpoint of a DoH provider and the request forms (with the answer format each gives) it
 * accepts.
 */
class DohAddress(
    val upstream: UrlUpstreamAddress,
    val enabled: Boolean,
    val requestParameter: Map<DnsParam, DnsResponseType>
)
