/*
 * Checks under Robolectric that servers attached to DnsManager's current group are read back by
 * addressGroupOf, and that the permission activity starts a service carrying the chosen server.
 * Each test sets AppContextHolder.context to the test application before touching DnsManager. The
 * doh helper points every server at a loopback address, so only names and ports tell the servers
 * apart.
 */
package app.dns4

import android.app.Application
import app.dns.Answer
import app.dns.ServerSpecification
import app.net.UrlUpstreamAddress
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import dns.doh.DnsParam
import dns.doh.DnsResponseType
import dns.doh.DohAddress
import dns.doh.DohConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tool.optimizer.dnschange.activitys.MyPermissionActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DnsSettingsTest {

    private fun doh(name: String, port: Int) = DohConfig(
        name, ServerSpecification(Answer.UNKNOWN, Answer.UNKNOWN, Answer.UNKNOWN, Answer.UNKNOWN),
        listOf(DohAddress(UrlUpstreamAddress("127.0.0.1", port, "dns-query"), true, mapOf(DnsParam.WIREFORMAT_POST to DnsResponseType.WIREFORMAT))),
        emptyList()
    )

    @Test
    fun chosenServerIsKeptAcrossANewInstance() {
        val app: Application = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        // "Home" is attached twice, first with port 8443 and then with 7443. The assertions below
        // expect the later port to win and the list to hold one "Home" before "Office".
        DnsManager.currentGroup().attach(doh("Home", 8443))
        DnsManager.currentGroup().attach(doh("Office", 9443))
        DnsManager.currentGroup().attach(doh("Home", 7443))

        val settings = addressGroupOf(DnsManager, app)
        val chosen = settings.getDnsConfig() as DohConfig
        assertEquals("Home" to 7443, chosen.name to chosen.addresses.single().upstream.port)
        assertEquals(listOf("Home", "Office"), settings.servers.map { it.server.name })
    }

    @Test
    fun consentStartsTheEncryptedServiceWithTheChosenServer() {
        val app: Application = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        DnsManager.currentGroup().attach(doh("Home", 8443))
        // A null prepare result makes the shadow report VPN consent as already granted, so the
        // activity can go on without a system prompt and finish.
        ShadowVpnService.setPrepareResult(null)
        val consent = Robolectric.buildActivity(MyPermissionActivity::class.java).setup().get()
        assertTrue(consent.isFinishing)
        // The server_config extra is expected to be a string that contains the server's name.
        assertTrue(shadowOf(app).nextStartedService.getStringExtra("server_config")!!.contains("Home"))
    }
}
