/*
 * Tests two things. Adding a DoH server probes a local HTTPS server and keeps only the request
 * forms that server answers. DoH and DoT server configs survive a round trip through their JSON
 * adapters and keep their protocol.
 */
package dns.doh

import android.os.Looper
import app.dns.Answer
import app.dns.CapabilityRegistry
import app.dns.DnsServer
import app.dns.LocalDnsServers
import app.dns.ServerEntry
import app.dns.ServerSpecification
import app.dns.TlsProtocol
import app.dns3.TLSUpstreamAddress
import app.dns4.addServer
import app.net.UrlUpstreamAddress
import app.server.json.ServerInfoAdapter
import cronet.DnsProtocol
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerConfigTest {

    @Test
    fun addedServerKeepsTheRequestFormsItAnswers() {
        LocalDnsServers.tls
        val server = LocalDnsServers.https()
        try {
            var added: DohConfig? = null
            // The result arrives through a callback, so the loop below runs the main looper until
            // it fires.
            addServer("Home", "127.0.0.1:${server.address.port}/dns-query", DnsProtocol.DOH) { added = it }
            // A 15000 ms deadline; if the callback never comes, added stays null and the !! below
            // throws.
            val end = System.currentTimeMillis() + 15000
            while (added == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            val address = added!!.addresses.single()
            assertEquals("Home", added!!.name)
            // toUrlString(false) gives the full https URL built from host, port and path.
            assertEquals("https://127.0.0.1:${server.address.port}/dns-query", address.upstream.toUrlString(false))
            // the local server answers the wire format only, so the JSON form is not kept
            assertEquals(
                mapOf(DnsParam.WIREFORMAT_POST to DnsResponseType.WIREFORMAT, DnsParam.WIREFORMAT to DnsResponseType.WIREFORMAT),
                address.requestParameter
            )
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun serverConfigsSurviveTheirJson() {
        val spec = ServerSpecification(Answer.YES, Answer.YES, Answer.NO, Answer.UNKNOWN, privacyPolicyUrl = "https://example.org/privacy")
        val doh = DohConfig(
            "Home", spec,
            listOf(DohAddress(UrlUpstreamAddress("dns.example.org", 8443, "dns-query", listOf("192.0.2.1")), true, mapOf(DnsParam.WIREFORMAT to DnsResponseType.WIREFORMAT))),
            listOf(CapabilityRegistry.AdBlocking)
        )
        // Comparing the JSON of the original and of the round-tripped config checks that every
        // serialized field survives.
        val dohJson = HttpsServerAdapter().toJson(doh)
        val dohBack = HttpsServerAdapter().fromJson(dohJson)
        assertEquals(dohJson, HttpsServerAdapter().toJson(dohBack))
        // fromServer derives the protocol from the parsed config, so the address type must survive
        // too.
        assertEquals(DnsProtocol.DOH, DnsProtocol.fromServer(dohBack))

        val tls = TLSUpstreamAddress("127.0.0.1", 8853)
        val dot = DnsServer("Tls", spec, listOf(ServerEntry(address = tls, supportedProtocols = listOf(TlsProtocol), preferredProtocol = TlsProtocol)), emptyList())
        // ServerInfoAdapter handles the general DnsServer form, here with one TLS entry.
        val dotBack = ServerInfoAdapter().fromJson(ServerInfoAdapter().toJson(dot))
        assertEquals(tls, dotBack.servers.single().address)
        assertEquals(DnsProtocol.DOT, DnsProtocol.fromServer(dotBack))
    }
}
