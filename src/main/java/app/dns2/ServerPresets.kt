/*
 * Defines six built-in DoH server presets with ids 0 to 5. Each preset has a policy description,
 * one address entry that speaks QuicProtocol, and a list of filtering capabilities. Some addresses
 * carry a fixed set of IP literals alongside the host name, and some specifications link a privacy
 * policy; the rest give only a host. populateServers extends the DohTransport companion and is
 * called from that companion's init with its addServer, which rejects duplicate ids. The work runs
 * in a GlobalScope coroutine, so the call returns before any preset is added, and
 * knownServersPopulated turns true only after all six are in.
 */
package app.dns2

import app.dns.Answer
import app.dns.CapabilityRegistry
import app.dns.DnsServer
import app.dns.QuicProtocol
import app.dns.ServerEntry
import app.dns.ServerSpecification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * addServer receives each preset together with its fixed id. Given the companion's addServer, a
 * second call would throw on id 0 before adding anything, because every id is already taken.
 */
fun DohTransport.Companion.populateServers(addServer: (Int, DnsServer) -> Unit, knownServersPopulated: AtomicBoolean) {
    // The coroutine runs on the default dispatcher, so the map fills on a background thread while
    // the caller continues. Entries appear one at a time in id order. If addServer throws, the
    // remaining presets are skipped and knownServersPopulated is left unset.
    GlobalScope.launch {
        // 0: Cloudflare
        addServer(0, DnsServer(
            name = "Cloudflare DNS",
            specification = ServerSpecification(
                isFree = Answer.YES,
                usableWithoutLogin = Answer.YES,
                tracksUsers = Answer.LIKELY_YES,
                usesAnycast = Answer.YES,
                privacyPolicyUrl = "https://developers.cloudflare.com/1.1.1.1/privacy/public-dns-resolver/"
            ),
            servers = listOf(
                ServerEntry(
                    address = QuicUpstreamAddress("cloudflare-dns.com", collection = setOf("1.1.1.1", "1.0.0.1", "2606:4700:4700::1111", "2606:4700:4700::1001")),
                    supportedProtocols = listOf(QuicProtocol),
                    preferredProtocol = QuicProtocol,
                    experimental = false
                )
            ),
            capabilities = emptyList()
        ))

        // 1: AdGuard Default
        addServer(1, DnsServer(
            name = "AdGuard DNS",
            specification = ServerSpecification(
                isFree = Answer.YES,
                usableWithoutLogin = Answer.YES,
                tracksUsers = Answer.UNKNOWN,
                usesAnycast = Answer.UNKNOWN
            ),
            servers = listOf(
                ServerEntry(
                    address = QuicUpstreamAddress("dns.adguard.com", collection = setOf("176.103.130.131", "176.103.130.130")),
                    supportedProtocols = listOf(QuicProtocol),
                    preferredProtocol = QuicProtocol
                )
            ),
            capabilities = listOf(
                CapabilityRegistry.AdBlocking,
                CapabilityRegistry.TrackerBlocking,
                CapabilityRegistry.MalwareBlocking,
                CapabilityRegistry.PhishingBlocking,
                CapabilityRegistry.AnalyticsBlocking
            )
        ))

        // 2: AdGuard Family
        addServer(2, DnsServer(
            name = "AdGuard DNS Family",
            specification = ServerSpecification(
                isFree = Answer.YES,
                usableWithoutLogin = Answer.YES,
                tracksUsers = Answer.UNKNOWN,
                usesAnycast = Answer.UNKNOWN
            ),
            servers = listOf(
                ServerEntry(
                    address = QuicUpstreamAddress("dns-family.adguard.com", collection = setOf("176.103.130.132", "176.103.130.134")),
                    supportedProtocols = listOf(QuicProtocol),
                    preferredProtocol = QuicProtocol
                )
            ),
            capabilities = listOf(
                CapabilityRegistry.AdBlocking,
                CapabilityRegistry.TrackerBlocking,
                CapabilityRegistry.MalwareBlocking,
                CapabilityRegistry.PhishingBlocking,
                CapabilityRegistry.AnalyticsBlocking,
                CapabilityRegistry.AdultContentBlocking
            )
        ))

        // 3: RethinkDNS Unfiltered
        addServer(3, DnsServer(
            name = "RethinkDNS unfiltered",
            specification = ServerSpecification(
                isFree = Answer.YES,
                usableWithoutLogin = Answer.YES,
                tracksUsers = Answer.NO,
                usesAnycast = Answer.YES
            ),
            servers = listOf(
                ServerEntry(
                    address = QuicUpstreamAddress("zero.bravedns.com"),
                    supportedProtocols = listOf(QuicProtocol),
                    preferredProtocol = QuicProtocol
                )
            ),
            capabilities = listOf(
                CapabilityRegistry.NoLogging,
                CapabilityRegistry.Anycast
            )
        ))

        // 4: RethinkDNS Default
        addServer(4, DnsServer(
            name = "RethinkDNS",
            specification = ServerSpecification(
                isFree = Answer.YES,
                usableWithoutLogin = Answer.YES,
                tracksUsers = Answer.NO,
                usesAnycast = Answer.YES
            ),
            servers = listOf(
                ServerEntry(
                    address = QuicUpstreamAddress("free.bravedns.com"),
                    supportedProtocols = listOf(QuicProtocol),
                    preferredProtocol = QuicProtocol
                )
            ),
            capabilities = listOf(
                CapabilityRegistry.Anycast,
                CapabilityRegistry.TrackerBlocking,
                CapabilityRegistry.MalwareBlocking,
                CapabilityRegistry.AdBlocking,
                CapabilityRegistry.NoLogging
            )
        ))

        // 5: Cloudflare Security
        addServer(5, DnsServer(
            name = "Cloudflare Security",
            specification = ServerSpecification(
                isFree = Answer.YES,
                usableWithoutLogin = Answer.YES,
                tracksUsers = Answer.LIKELY_YES,
                usesAnycast = Answer.YES,
                privacyPolicyUrl = "https://developers.cloudflare.com/1.1.1.1/privacy/public-dns-resolver/"
            ),
            servers = listOf(
                ServerEntry(
                    address = QuicUpstreamAddress("security.cloudflare-dns.com", collection = setOf("1.1.1.2", "1.0.0.2", "2606:4700:4700::1112", "2606:4700:4700::1002")),
                    supportedProtocols = listOf(QuicProtocol),
                    preferredProtocol = QuicProtocol,
                    experimental = false
                )
            ),
            capabilities = listOf(CapabilityRegistry.Anycast)
        ))

        // This flag is set last, after the sixth preset. AtomicBoolean.set is a volatile write, so
        // a thread that reads true also sees the earlier map insertions for ids 0 to 5.
        knownServersPopulated.set(true)
    }
}
