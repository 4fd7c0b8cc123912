/*
 * Fills a caller-supplied store with a fixed catalogue of DNS-over-TLS resolvers, each handed to
 * addServer under an integer id. The work runs in a coroutine on GlobalScope, so
 * populateKnownServers returns at once and the entries arrive later on another thread. Every entry
 * pairs a display name, a specification of four Answer values with an optional privacy link, one
 * or more ServerEntry endpoints built from TLSUpstreamAddress with TlsProtocol as both the
 * supported and the preferred protocol, and a list of CapabilityRegistry flags. Callers can tell
 * that all calls have finished only through the AtomicBoolean, which is set after the last
 * addServer returns.
 */
package app.dns3

import app.dns.Answer
import app.dns.CapabilityRegistry
import app.dns.DnsServer
import app.dns.ServerEntry
import app.dns.ServerSpecification
import app.dns.TlsProtocol
import dns.doh.HttpsDnsServerSpecification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

// Registers the built-in DNS-over-TLS providers under fixed ids and flags the list as filled once done.
fun TlsTransport.Companion.populateKnownServers(addServer: (Int, DnsServer) -> Unit, knownServersPopulated: AtomicBoolean) {
    // A launch on GlobalScope with no context argument runs on Dispatchers.Default and is bound to
    // no lifecycle, so addServer is called from a worker thread while the caller carries on, and
    // the coroutine keeps going even if the caller's component goes away. The calls inside run one
    // at a time, in the order written. If any addServer call throws, the block ends there, later
    // entries are never added and the flag is not set.
    GlobalScope.launch {
        // Id 0 opens the list with an empty capability list, so it advertises no
        // CapabilityRegistry flags. Its four pinned addresses, two IPv4 and two IPv6, go in
        // through the named ipList argument beside the hostname. The privacy link is passed by
        // name after the four Answer values, which keeps it bound correctly even if optional
        // parameters are added in between.
        addServer(
            0, DnsServer(
                "Cloudflare",
                ServerSpecification(
                    Answer.YES,
                    Answer.YES,
                    Answer.LIKELY_YES,
                    Answer.YES,
                    privacyPolicyUrl = "https://developers.cloudflare.com/1.1.1.1/privacy/public-dns-resolver/"
                ),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress(
                            "1dot1dot1dot1.cloudflare-dns.com",
                            ipList = setOf(
                                "1.1.1.1",
                                "1.0.0.1",
                                "2606:4700:4700::1111",
                                "2606:4700:4700::1001"
                            )
                        ),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol,
                        experimental = false
                    )
                ),
                emptyList()
            )
        )
        // This entry and the first both set experimental = false explicitly and supply literal IPs with
        // no port. Most later entries omit custom and ips and pass a port instead.
        addServer(
            1, DnsServer(
                "Quad9",
                ServerSpecification(
                    Answer.YES,
                    Answer.YES,
                    Answer.LIKELY_NO,
                    Answer.YES,
                    privacyPolicyUrl = "https://www.quad9.net/policy/"
                ),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress(
                            "dns.quad9.net",
                            ipList = setOf(
                                "9.9.9.9",
                                "149.112.112.112",
                                "2620:fe::9",
                                "2620:fe::fe"
                            )
                        ),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol,
                        experimental = false
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.Anycast
                )
            )
        )
        // The specification here is built from HttpsDnsServerSpecification with the same four Answer values and
        // link argument that ServerSpecification takes elsewhere.
        addServer(
            2, DnsServer(
                "CleanBrowsing Security Filter",
                HttpsDnsServerSpecification(
                    Answer.YES,
                    Answer.YES,
                    Answer.NO,
                    Answer.YES,
                    privacyPolicyUrl = "https://cleanbrowsing.org/privacy"
                ),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress(
                            "security-filter-dns.cleanbrowsing.org",
                            ipList = setOf(
                                "185.228.168.9",
                                "185.228.169.9",
                                "2a0d:2a00:1::2",
                                "2a0d:2a00:2::2"
                            )
                        ),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol,
                        experimental = false
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.PhishingBlocking
                )
            )
        )
        // Id 3 uses the same specification type, Answer values and link as id 2, and differs only
        // in hostname, pinned addresses and capabilities. Its seven flags include both of id 2's.
        // ProxyBlocking and MixedContentBlocking appear only in this entry.
        addServer(
            3, DnsServer(
                "CleanBrowsing Family Filter",
                HttpsDnsServerSpecification(
                    Answer.YES,
                    Answer.YES,
                    Answer.NO,
                    Answer.YES,
                    privacyPolicyUrl = "https://cleanbrowsing.org/privacy"
                ),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress(
                            "family-filter-dns.cleanbrowsing.org",
                            ipList = setOf(
                                "185.228.168.168",
                                "185.228.169.168",
                                "2a0d:2a00:1::",
                                "2a0d:2a00:2::"
                            )
                        ),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol,
                        experimental = false
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.PhishingBlocking,
                    CapabilityRegistry.AdultContentBlocking,
                    CapabilityRegistry.ConfigSettingsBuilder,
                    CapabilityRegistry.SafeSearch,
                    CapabilityRegistry.ProxyBlocking,
                    CapabilityRegistry.MixedContentBlocking
                )
            )
        )
        // Id 4 repeats the specification of ids 2 and 3. Its five flags are the first five of id
        // 3's list in the same order, without ProxyBlocking and MixedContentBlocking, so a change
        // meant for all three filter entries has to be made in each block separately.
        addServer(
            4, DnsServer(
                "CleanBrowsing Adult Filter",
                HttpsDnsServerSpecification(
                    Answer.YES,
                    Answer.YES,
                    Answer.NO,
                    Answer.YES,
                    privacyPolicyUrl = "https://cleanbrowsing.org/privacy"
                ),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress(
                            "adult-filter-dns.cleanbrowsing.org",
                            ipList = setOf(
                                "185.228.168.10",
                                "185.228.169.11",
                                "2a0d:2a00:1::1",
                                "2a0d:2a00:2::1"
                            )
                        ),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol,
                        experimental = false
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.PhishingBlocking,
                    CapabilityRegistry.AdultContentBlocking,
                    CapabilityRegistry.ConfigSettingsBuilder,
                    CapabilityRegistry.SafeSearch
                )
            )
        )
        // Id 5 is the only entry that passes a fifth and sixth argument to ServerSpecification by
        // position, false and then the privacy link, where other entries leave the fifth to its
        // default. If the constructor's parameter order changes, these positional values would
        // bind to other parameters without a compile error, whereas the named privacyPolicyUrl
        // used elsewhere would still land in the right place.
        addServer(
            5, DnsServer(
                "Google",
                ServerSpecification(
                    Answer.YES,
                    Answer.YES,
                    Answer.LIKELY_YES,
                    Answer.YES,
                    false,
                    "https://developers.google.com/speed/public-dns/privacy"
                ),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress(
                            "dns.google",
                            ipList = setOf(
                                "8.8.8.8",
                                "8.8.4.4",
                                "2001:4860:4860::8844",
                                "2001:4860:4860::8888"
                            )
                        ),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol,
                        experimental = false
                    )
                ),
                emptyList()
            )
        )
        // Id 6 is the first entry with no privacy link and no pinned addresses. Each address is a
        // hostname plus port 853, the standard DNS-over-TLS port, and experimental is left out, so
        // ServerEntry's default applies. One DnsServer holds two endpoints with different
        // hostnames, kept in the order written. It carries six flags.
        addServer(
            6, DnsServer(
                "Keweon",
                ServerSpecification(Answer.YES, Answer.YES, Answer.NO, Answer.LIKELY_NO),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dns.keweon.center", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    ),
                    ServerEntry(
                        address = TLSUpstreamAddress("dot.asecdns.com", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.PhishingBlocking,
                    CapabilityRegistry.AdBlocking,
                    CapabilityRegistry.TrackerBlocking,
                    CapabilityRegistry.AnalyticsBlocking,
                    CapabilityRegistry.NoLogging
                )
            )
        )
        // Id 7 has a single port-only endpoint and one flag. The trailing comma after Uncensored
        // is allowed by Kotlin and adds no element. The next id is 9, not 8, so an id passed here
        // is a key chosen per entry and not a running count of earlier calls.
        addServer(
            7, DnsServer(
                "Digitalcourage e.V.",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.LIKELY_NO),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dns2.digitalcourage.de", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.Uncensored,
                )
            )
        )
        // Id 9 uses the three-argument positional form of TLSUpstreamAddress, hostname, port and
        // pinned address set, which combines an explicit port with fixed IPs. The set holds two
        // addresses, one IPv4 and one IPv6. Only ids 9 and 17 use this form.
        addServer(
            9, DnsServer(
                "UncensoredDNS Unicast",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.YES),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress(
                            "unicast.uncensoreddns.org",
                            853,
                            setOf(
                                "89.233.43.71",
                                "2a01:3a0:53:53::"
                            )
                        ),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.Uncensored
                )
            )
        )
        // Id 10 connects on port 443 instead of the 853 used by most port-only entries. Its fourth
        // Answer is UNKNOWN, and its four flags include CustomBlocklists, which only the entries
        // on this hostname pattern carry.
        addServer(
            10, DnsServer(
                "Blahdns Japan",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.UNKNOWN),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dot-jp.blahdns.com", 443),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.AdBlocking,
                    CapabilityRegistry.AnalyticsBlocking,
                    CapabilityRegistry.TrackerBlocking,
                    CapabilityRegistry.CustomBlocklists
                )
            )
        )
        // Id 11 matches id 10 in every argument except the hostname. Each block builds its own
        // objects, so editing the specification or flags of one leaves the other unchanged.
        addServer(
            11, DnsServer(
                "Blahdns Germany",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.UNKNOWN),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dot-de.blahdns.com", 443),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.AdBlocking,
                    CapabilityRegistry.AnalyticsBlocking,
                    CapabilityRegistry.TrackerBlocking,
                    CapabilityRegistry.CustomBlocklists
                )
            )
        )
        // Id 13 is the first entry with UNKNOWN as both the third and fourth Answer. It lists five
        // flags, and the order of flags differs from entry to entry in this file, so no entry's
        // position in a list carries meaning here.
        addServer(
            13, DnsServer(
                "AdGuard",
                ServerSpecification(Answer.YES, Answer.YES, Answer.UNKNOWN, Answer.UNKNOWN),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dns.adguard.com", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.AdBlocking,
                    CapabilityRegistry.TrackerBlocking,
                    CapabilityRegistry.Anycast,
                    CapabilityRegistry.AnalyticsBlocking
                )
            )
        )
        // Id 14 repeats id 13's specification and port and appends AdultContentBlocking as a sixth
        // flag. The other five keep the same order as in id 13.
        addServer(
            14, DnsServer(
                "AdGuard Family",
                ServerSpecification(Answer.YES, Answer.YES, Answer.UNKNOWN, Answer.UNKNOWN),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dns-family.adguard.com", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.AdBlocking,
                    CapabilityRegistry.TrackerBlocking,
                    CapabilityRegistry.Anycast,
                    CapabilityRegistry.AnalyticsBlocking,
                    CapabilityRegistry.AdultContentBlocking
                )
            )
        )
        // Id 17 passes an IPv4 literal as the hostname argument, and its pinned set holds that
        // same single address, so name and IP coincide. Like ids 0 and 5, it advertises no
        // capabilities.
        addServer(
            17, DnsServer(
                "TWNIC Quad101",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.UNKNOWN),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("101.101.101.101", 853, setOf("101.101.101.101")),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                emptyList()
            )
        )
        // Id 20 packs the specification into one line and still passes the privacy link by name
        // after the four positional Answer values. Its endpoint is port-only, and it carries
        // Anycast and NoLogging.
        addServer(
            20, DnsServer(
                "DNS.SB",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.YES, privacyPolicyUrl = "https://dns.sb/privacy/"),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dns.sb", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.Anycast,
                    CapabilityRegistry.NoLogging
                )
            )
        )
        // Id 21 uses port 443, like ids 10 and 11, and carries NoLogging as its only flag. It is
        // the last single-endpoint entry with a privacy link.
        addServer(
            21, DnsServer(
                "Foundation for Applied Privacy",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.YES, privacyPolicyUrl = "https://appliedprivacy.net/privacy-policy/"),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dot1.appliedprivacy.net", 443),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.NoLogging
                )
            )
        )
        // Id 24 holds two endpoints on port 853 whose hostnames differ only in their second label.
        // Both stay under one DnsServer and share its specification and flags, NoLogging and
        // Uncensored.
        addServer(
            24, DnsServer(
                "NixNet Uncensored",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.YES),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("uncensored.any.dns.nixnet.xyz", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    ),
                    ServerEntry(
                        address = TLSUpstreamAddress("uncensored.lux1.dns.nixnet.xyz", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.NoLogging,
                    CapabilityRegistry.Uncensored
                )
            )
        )
        // Id 25 has the same specification and two-endpoint shape as id 24, on hostnames with a
        // different first label. Its six flags include both of id 24's and add four blocking
        // flags.
        addServer(
            25, DnsServer(
                "NixNet Adblock",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.YES),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("adblock.any.dns.nixnet.xyz", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    ),
                    ServerEntry(
                        address = TLSUpstreamAddress("adblock.lux1.dns.nixnet.xyz", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.MalwareBlocking,
                    CapabilityRegistry.AdBlocking,
                    CapabilityRegistry.TrackerBlocking,
                    CapabilityRegistry.NoLogging,
                    CapabilityRegistry.AnalyticsBlocking,
                    CapabilityRegistry.Uncensored
                )
            )
        )
        // Id 26 has the same specification as ids 10 and 11 but uses port 853 and adds NoLogging
        // and Uncensored to their four flags, giving six. It is the last of the nineteen addServer
        // calls and has the highest id, 26.
        addServer(
            26, DnsServer(
                "Blahdns Finland",
                ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.UNKNOWN),
                listOf(
                    ServerEntry(
                        address = TLSUpstreamAddress("dot-fi.blahdns.com", 853),
                        supportedProtocols = listOf(
                            TlsProtocol
                        ),
                        preferredProtocol = TlsProtocol
                    )
                ),
                listOf(
                    CapabilityRegistry.AdBlocking,
                    CapabilityRegistry.AnalyticsBlocking,
                    CapabilityRegistry.TrackerBlocking,
                    CapabilityRegistry.CustomBlocklists,
                    CapabilityRegistry.NoLogging,
                    CapabilityRegistry.Uncensored
                )
            )
        )
        // Runs only after all nineteen addServer calls return without throwing, inside the same
        // coroutine. Under the Java memory model, writes made before the atomic set are visible to
        // a thread that later reads true. This code never sets the flag to false. A second call to
        // populateKnownServers would launch another coroutine that issues the same ids again, and
        // how duplicates are handled rests with addServer.
        knownServersPopulated.set(true)
    }
}
