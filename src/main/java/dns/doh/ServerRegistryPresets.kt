/*
 * Registers a fixed set of four DoH presets under ids 0 to 3 from a GlobalScope coroutine, so the
 * call returns before any of them are added. Callers must check ready before relying on the table,
 * because it turns true only after the last addServer call returns.
 */
package dns.doh

import app.dns.Answer
import app.dns.CapabilityRegistry
import app.dns.ServerSpecification
import app.net.UrlUpstreamAddress
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Fills the DoH preset table (the twin of DohTransport.Companion.populateServers) on a background
 * coroutine; ready is set once every preset is added.
 */
fun ServerRegistry.Companion.registerServers(addServer: (Int, DohConfig) -> Unit, ready: AtomicBoolean) {
    GlobalScope.launch {
        // Every preset accepts the wire format both as a POST body and as a GET parameter,
        // answered in the wire format; the JSON answer form is not offered.
        val wire = mapOf(DnsParam.WIREFORMAT_POST to DnsResponseType.WIREFORMAT, DnsParam.WIREFORMAT to DnsResponseType.WIREFORMAT)
        // Each preset gets exactly one enabled address on port 443 with path dns-query, carrying
        // the host together with its fixed set of IPs.
        fun preset(id: Int, name: String, spec: ServerSpecification, host: String, ips: Set<String>, vararg capabilities: app.dns.Capability) =
            addServer(id, DohConfig(name, spec, listOf(DohAddress(UrlUpstreamAddress(host, 443, "dns-query", ips), true, wire)), capabilities.toList()))

        preset(
            0, "Cloudflare", ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_YES, Answer.YES),
            "cloudflare-dns.com", setOf("1.1.1.1", "1.0.0.1", "2606:4700:4700::1111", "2606:4700:4700::1001"),
            CapabilityRegistry.Anycast
        )
        preset(
            1, "Google", ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_YES, Answer.YES),
            "dns.google", setOf("8.8.8.8", "8.8.4.4", "2001:4860:4860::8888", "2001:4860:4860::8844"),
            CapabilityRegistry.Anycast
        )
        preset(
            2, "Quad9", ServerSpecification(Answer.YES, Answer.YES, Answer.LIKELY_NO, Answer.YES),
            "dns.quad9.net", setOf("9.9.9.9", "149.112.112.112", "2620:fe::fe", "2620:fe::9"),
            CapabilityRegistry.MalwareBlocking, CapabilityRegistry.Anycast
        )
        preset(
            3, "AdGuard DNS", ServerSpecification(Answer.YES, Answer.YES, Answer.UNKNOWN, Answer.YES),
            "dns.adguard-dns.com", setOf("94.140.14.14", "94.140.15.15"),
            CapabilityRegistry.AdBlocking, CapabilityRegistry.TrackerBlocking, CapabilityRegistry.MalwareBlocking
        )
        // If any addServer call throws, the coroutine ends here and ready stays false.
        ready.set(true)
    }
}
