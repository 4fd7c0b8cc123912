/*
 * Robolectric tests drive the app's VPN DNS services through their start intents: DNSVpnService
 * forwards to a local UDP server, and DohtqDnsVpnService forwards to a local DoH server.
 * ShadowVpnBuilder replaces VpnService.Builder, so establish records the DNS servers and excluded
 * apps into companion fields that the tests assert on. Queries reach the service through its
 * packetProxy via LocalDnsServers.Tunnel. Each test builds a service with a ServiceController and
 * feeds it intents through send; the companion fields are shared by all tests and overwritten by
 * each establish.
 */
package com.tool.optimizer.dnschange.services

import ads.mediation.setWhitelistEnabled
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.widget.FrameLayout
import android.widget.TextView
import ads.mediation.NetworkChecker
import app.res.ResourceIdsG
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.VpnService
import android.os.ParcelFileDescriptor
import app.dns.Answer
import app.dns.LocalDnsServers
import app.dns.LocalDnsServers.ANSWER
import app.dns.LocalDnsServers.queryPacket
import app.dns.ServerSpecification
import app.dns.ShadowSocketDescriptor
import app.net.UrlUpstreamAddress
import app.support.DnsSupportHelper
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.doh.activity.BackgroundVpnConfigureActivity
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import com.tool.optimizer.dnschange.doh.services.NetworkChangeCallback
import app.dns4.DnsManager
import dns.doh.DnsParam
import dns.doh.DnsResponseType
import dns.doh.DohAddress
import dns.doh.DohConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minidns.dnsmessage.DnsMessage
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [DnsVpnServicesTest.ShadowVpnBuilder::class, ShadowSocketDescriptor::class])
class DnsVpnServicesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Reads what the service put into the VPN builder when it asks for the interface (there is no TUN here). */
    @Implements(VpnService.Builder::class)
    class ShadowVpnBuilder {
        @RealObject
        lateinit var builder: VpnService.Builder

        @Implementation
        fun establish(): ParcelFileDescriptor? {
            // Reads the builder's private mConfig and its dnsServers list by reflection, so it
            // depends on those framework field names.
            val config = ReflectionHelpers.getField<Any>(builder, "mConfig")
            dnsServers = ReflectionHelpers.getField(config, "dnsServers")
            // Copied at establish time; a service that never establishes leaves the previous
            // test's value in place.
            excluded = disallowed
            return null
        }

        /** As the framework's check, against the packages installed here. */
        @Implementation
        fun addDisallowedApplication(packageName: String): VpnService.Builder {
            // getApplicationInfo throws for a package that is not installed, before the name is
            // recorded, so such a package never reaches excluded.
            RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
            disallowed += packageName
            return builder
        }

        private val disallowed = mutableListOf<String>()

        // Static across every test in the class; each establish overwrites both lists.
        companion object {
            var dnsServers = listOf<String>()
            var excluded = listOf<String>()
        }
    }

    @Before
    fun setUp() {
        AppContextHolder.context = app
        // With a null prepare result, VpnService.prepare reports consent as already given, so
        // services start without a prompt; the consent test sets an intent instead.
        ShadowVpnService.setPrepareResult(null)
        // No app is left out of the VPN unless a test turns the whitelist on.
        setWhitelistEnabled(app, false)
    }

    private fun plain(port: Int) = DNSent("Local $port", RoutePortPair("127.0.0.1", port), null, null, null)

    private fun exchange(service: TunnelVpnService, name: String): DnsMessage {
        // The reply is a whole IP packet; skipping 28 bytes (a 20-byte IPv4 header without options
        // plus an 8-byte UDP header) leaves the DNS message.
        val reply = LocalDnsServers.Tunnel(service.packetProxy!!).exchange(queryPacket(name))!!
        return DnsMessage(reply.copyOfRange(28, reply.size))
    }

    /**
     * Delivers onStartCommand with flags 0 and start id 1 and returns the service; repeated calls
     * on one controller reach the same instance.
     */
    private fun <T : android.app.Service> send(controller: ServiceController<T>, intent: Intent): T =
        controller.withIntent(intent).startCommand(0, 1).get()

    @Test
    fun plainServiceAnswersThroughTheChosenServerAndLogsTheQuery() {
        // Port 0 lets the system pick a free port, which localPort then reports.
        val first = LocalDnsServers.udpServer(0)
        val second = LocalDnsServers.udpServer(0)
        try {
            val controller = Robolectric.buildService(DNSVpnService::class.java).create()
            // The flags false, true start the service fresh; the next test shows that true, false
            // only restarts a running one.
            val service = send(controller, DNSVpnService.createStartIntent(app, false, true, plain(first.localPort)))
            assertEquals(listOf("203.0.113.1"), ShadowVpnBuilder.dnsServers)
            assertEquals(ANSWER, exchange(service, "example.com").answerSection.single().payload.toString())
            val row = DnsSupportHelper.getInstance(app).getAllLogs(true).last()
            assertEquals("example.com" to ANSWER, row.host to row.upstreamAnswer)

            // A restart with another server switches to it: the first one is gone, the second answers.
            first.close()
            send(controller, DNSVpnService.createStartIntent(app, true, false, plain(second.localPort)))
            assertEquals(ANSWER, exchange(service, "example.org").answerSection.single().payload.toString())
            assertEquals(TunnelVpnService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)

            send(controller, Intent(app, DNSVpnService::class.java).setAction(TunnelVpnService.ACTION_STOP))
            // Stopping clears the packet proxy and the service stops itself.
            assertNull(service.packetProxy)
            assertTrue(shadowOf(service).isStoppedBySelf)
        } finally {
            first.close()
            second.close()
        }
    }

    @Test
    fun restartOnlyIntentLeavesAStoppedServiceStopped() {
        // A restart-only intent sent to a service with nothing running brings up no proxy; nothing
        // needs to listen on 5353.
        val service = send(Robolectric.buildService(DNSVpnService::class.java).create(), DNSVpnService.createStartIntent(app, true, false, plain(5353)))
        assertNull(service.packetProxy)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun whiteSetAppsAreLeftOutOnlyWhileTheWhitelistIsOn() {
        // Only the browser is installed; com.example.removed stays unknown to the package manager.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.browser" })
        IndexIconStore.saveWhiteSet(setOf("com.example.browser", "com.example.removed"))
        val intent = DNSVpnService.createStartIntent(app, false, true, plain(5353))
        send(Robolectric.buildService(DNSVpnService::class.java).create(), intent)
        // With the whitelist off, the saved set is ignored and no app is excluded.
        assertEquals(emptyList<String>(), ShadowVpnBuilder.excluded)
        setWhitelistEnabled(app, true)
        send(Robolectric.buildService(DNSVpnService::class.java).create(), intent)
        // With the whitelist on, only the installed package is excluded.
        assertEquals(listOf("com.example.browser"), ShadowVpnBuilder.excluded)
    }

    private fun doh(name: String, port: Int): DohConfig {
        val address = DohAddress(UrlUpstreamAddress("127.0.0.1", port, "dns-query"), true, mapOf(DnsParam.WIREFORMAT_POST to DnsResponseType.WIREFORMAT))
        return DohConfig(name, ServerSpecification(Answer.UNKNOWN, Answer.UNKNOWN, Answer.UNKNOWN, Answer.UNKNOWN), listOf(address), emptyList())
    }

    @Test
    fun encryptedServiceStartsFromItsExtrasOnTheVirtualAddressesAndStops() {
        // The value is discarded, so only its initialisation matters, and it runs before https()
        // is called.
        LocalDnsServers.tls
        val https = LocalDnsServers.https()
        try {
            // Under Robolectric, start only records the started-service intent; nextStartedService
            // takes it and the controller delivers it.
            DohtqDnsVpnService.start(app, doh("Local DoH", https.address.port))
            val intent = shadowOf(app).nextStartedService
            val controller = Robolectric.buildService(DohtqDnsVpnService::class.java).create()
            val service = send(controller, intent)
            // The encrypted service gives the VPN one IPv4 and one IPv6 virtual DNS address.
            assertEquals(listOf("203.0.113.100", "fd21:c5ea:169d:fff1:3418:d688:36c5:e864"), ShadowVpnBuilder.dnsServers)
            assertEquals(TunnelVpnService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
            assertEquals(ANSWER, exchange(service, "example.com").answerSection.single().payload.toString())

            // Restarted with the chosen server, on which nothing listens: the query fails and is logged as failed.
            https.stop(0)
            // Attaching to the current group makes "Dead" the chosen server; the same controller
            // restarts the same service instance.
            DnsManager.currentGroup().attach(doh("Dead", https.address.port))
            DohtqDnsVpnService.start(app, false)
            send(controller, shadowOf(app).nextStartedService)
            // The upstream no longer listens, so the query is answered with SERVER_FAIL.
            assertEquals(DnsMessage.RESPONSE_CODE.SERVER_FAIL, exchange(service, "example.net").responseCode)
            val row = DnsSupportHelper.getInstance(app).getAllLogs(true).last()
            assertEquals("example.net" to true, row.host to row.isFailed)

            DohtqDnsVpnService.stop(app)
            send(controller, shadowOf(app).nextStartedService)
            // Stopping also clears the active upstream.
            assertNull(service.activeUpstream)
            assertNull(service.packetProxy)
            assertTrue(shadowOf(service).isStoppedBySelf)
        } finally {
            // Stops the server even when an assertion above failed.
            https.stop(0)
        }
    }

    @Test
    fun encryptedServiceShutsDownWhenPrivateDnsComesOn() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network internet capability before the service starts.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, online)
        NetworkChecker.setUseDoh(app, true)
        DnsManager.currentGroup().attach(doh("Chosen", 5353))
        DohtqDnsVpnService.start(app, true)
        val service = send(Robolectric.buildService(DohtqDnsVpnService::class.java).create(), shadowOf(app).nextStartedService)
        // The app's VPN notification names the chosen server.
        val view = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        assertEquals("Chosen", view.findViewById<TextView>(ResourceIdsG.tvServerName).text.toString())
        assertNotNull(service.packetProxy)
        val network = manager.activeNetwork!!
        val properties = LinkProperties().apply { setUsePrivateDns(true); setPrivateDnsServerName("dns.example") }
        shadowOf(manager).setLinkProperties(network, properties)
        // The callback is invoked directly with the new properties; single requires exactly one
        // registered NetworkChangeCallback.
        shadowOf(manager).networkCallbacks.single { it is NetworkChangeCallback }.onLinkPropertiesChanged(network, properties)
        assertNull(service.packetProxy)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun consentActivityStartsTheEncryptedServiceOnceTheUserAgrees() {
        // A non-null prepare result means consent is needed, so the activity must ask for it.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        BackgroundVpnConfigureActivity.startConfiguredVpn(app, doh("Agreed", 5353))
        val activity = Robolectric.buildActivity(BackgroundVpnConfigureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("consent", request.intent.action)
        // RESULT_OK stands for the user agreeing; the activity then starts the service with the
        // config in the intent extras, which parseConfigFromIntent reads back.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("Agreed", BackgroundVpnConfigureActivity.parseConfigFromIntent(shadowOf(app).nextStartedService)?.name)
        assertTrue(activity.isFinishing)
    }
}
