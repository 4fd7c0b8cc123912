package app.dns2

import app.dns.Answer
import app.dns.CapabilityRegistry
import app.dns.DnsServerInformation
import app.dns.ServerEntry
import app.dns.ServerSpecification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Fills the preset table through addServer on a background coroutine, so the caller returns before
 * any server is added.
 */
fun DohTransport.Companion.populateServers(addServer: (Int, DnsServerInformation) -> Unit, knownServersPopulated: AtomicBoolean) {
    // GlobalScope ties this coroutine to no lifecycle; it runs once per companion initialisation
    // and cannot be cancelled from here.
    GlobalScope.launch {
        // 0: Cloudflare
        addServer(0, DnsServerInformation(
            name = "Cloudflare DNS",
            specs = ServerSpecification(
                supportsEcs = Answer.YES,
                usesPublicIp = Answer.YES,
                verifiesSecurity = Answer.LIKELY_YES,
                noLogging = Answer.YES,
                informationSite = "https://developers.cloudflare.com/1.1.1.1/privacy/public-dns-resolver/"
            ),
            serverData = listOf(
                ServerEntry(
                    serverAddress = QuicUpstreamAddress("cloudflare-dns.com", collection = setOf("1.1.1.1", "1.0.0.1", "2606:4700:4700::1111", "2606:4700:4700::1001")),
                    pipeline = listOf(ConnectionPolicy),
                    protocol = ConnectionPolicy,
                    preferred = false
                )
            ),
            features = emptyList()
        ))

        // 1: AdGuard Default
        addServer(1, DnsServerInformation(
            name = "AdGuard DNS",
            specs = ServerSpecification(
                supportsEcs = Answer.YES,
                usesPublicIp = Answer.YES,
                verifiesSecurity = Answer.UNKNOWN,
                noLogging = Answer.UNKNOWN
            ),
            serverData = listOf(
                ServerEntry(
                    serverAddress = QuicUpstreamAddress("dns.adguard.com", collection = setOf("176.103.130.131", "176.103.130.130")),
                    pipeline = listOf(ConnectionPolicy),
                    protocol = ConnectionPolicy
                )
            ),
            features = listOf(
                CapabilityRegistry.Capability1,
                CapabilityRegistry.Capability2,
                CapabilityRegistry.Capability3,
                CapabilityRegistry.Capability4,
                CapabilityRegistry.Capability5
            )
        ))

        // 2: AdGuard Family
        addServer(2, DnsServerInformation(
            name = "AdGuard DNS Family",
            specs = ServerSpecification(
                supportsEcs = Answer.YES,
                usesPublicIp = Answer.YES,
                verifiesSecurity = Answer.UNKNOWN,
                noLogging = Answer.UNKNOWN
            ),
            serverData = listOf(
                ServerEntry(
                    serverAddress = QuicUpstreamAddress("dns-family.adguard.com", collection = setOf("176.103.130.132", "176.103.130.134")),
                    pipeline = listOf(ConnectionPolicy),
                    protocol = ConnectionPolicy
                )
            ),
            features = listOf(
                CapabilityRegistry.Capability1,
                CapabilityRegistry.Capability2,
                CapabilityRegistry.Capability3,
                CapabilityRegistry.Capability4,
                CapabilityRegistry.Capability5,
                CapabilityRegistry.Capability6
            )
        ))

        // 3: RethinkDNS Unfiltered
        addServer(3, DnsServerInformation(
            name = "RethinkDNS unfiltered",
            specs = ServerSpecification(
                supportsEcs = Answer.YES,
                usesPublicIp = Answer.YES,
                verifiesSecurity = Answer.NO,
                noLogging = Answer.YES
            ),
            serverData = listOf(
                ServerEntry(
                    serverAddress = QuicUpstreamAddress("zero.bravedns.com"),
                    pipeline = listOf(ConnectionPolicy),
                    protocol = ConnectionPolicy
                )
            ),
            features = listOf(
                CapabilityRegistry.Capability7,
                CapabilityRegistry.Capability8
            )
        ))

        // 4: RethinkDNS Default
        addServer(4, DnsServerInformation(
            name = "RethinkDNS",
            specs = ServerSpecification(
                supportsEcs = Answer.YES,
                usesPublicIp = Answer.YES,
                verifiesSecurity = Answer.NO,
                noLogging = Answer.YES
            ),
            serverData = listOf(
                ServerEntry(
                    serverAddress = QuicUpstreamAddress("free.bravedns.com"),
                    pipeline = listOf(ConnectionPolicy),
                    protocol = ConnectionPolicy
                )
            ),
            features = listOf(
                CapabilityRegistry.Capability8,
                CapabilityRegistry.Capability2,
                CapabilityRegistry.Capability3,
                CapabilityRegistry.Capability1,
                CapabilityRegistry.Capability7
            )
        ))

        // 5: Cloudflare Security
        addServer(5, DnsServerInformation(
            name = "Cloudflare Security",
            specs = ServerSpecification(
                supportsEcs = Answer.YES,
                usesPublicIp = Answer.YES,
                verifiesSecurity = Answer.LIKELY_YES,
                noLogging = Answer.YES,
                informationSite = "https://developers.cloudflare.com/1.1.1.1/privacy/public-dns-resolver/"
            ),
            serverData = listOf(
                ServerEntry(
                    serverAddress = QuicUpstreamAddress("security.cloudflare-dns.com", collection = setOf("1.1.1.2", "1.0.0.2", "2606:4700:4700::1112", "2606:4700:4700::1002")),
                    pipeline = listOf(ConnectionPolicy),
                    protocol = ConnectionPolicy,
                    preferred = false
                )
            ),
            features = listOf(CapabilityRegistry.Capability8)
        ))

        // Set only after all six presets were added; if an addServer call throws, the flag stays
        // false and later ids are never registered.
        knownServersPopulated.set(true)
    }
}
