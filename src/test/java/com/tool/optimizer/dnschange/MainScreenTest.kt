/*
 * Exercises MainActivity under Robolectric in four ways: the stored server name on open, the
 * drawer rows, first-run adoption of a default server from a local config, and connecting through
 * local UDP DNS servers. Each test starts with "Stored" saved as the server name and VPN consent
 * granted. pick answers the server screen's request as if a server had been chosen, and
 * startedService waits until the connect flow asks for a service. Local servers are closed by use
 * or stopped in finally, so a failing test does not leave a port bound.
 */
package com.tool.optimizer.dnschange

import ads.mediation.NetworkChecker
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dns.LocalDnsServers
import app.dns4.DnsManager
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
import com.tool.optimizer.dnschange.services.DNSVpnService
import com.tool.optimizer.dnschange.services.TunnelVpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
import java.net.DatagramSocket

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun storedServer() {
        NetworkChecker.saveServerName(app, "Stored")
        ShadowVpnService.setPrepareResult(null)
    }

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Picks a plain server of [pairs] on the server screen, as its result comes back. */
    private fun pick(activity: MainActivity, vararg pairs: RoutePortPair) {
        // The card is expected to start the server screen for a result. The pending request is
        // answered with RESULT_OK and a "serverEntity" extra whose DNSent holds the first pair
        // and, when one is given, the second.
        activity.binding!!.serverCard.performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        val picked = NewPublicServerEntity().apply { dnsEntry = DNSent("Local", pairs[0], pairs.getOrNull(1), null, null) }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("serverEntity", picked))
        assertEquals("Local", activity.binding!!.serverNameText.text.toString())
    }

    /** Runs the main looper until the screen asks for a service (the reachability check answers off it). */
    private fun startedService(activity: MainActivity): Intent {
        // Tries 100 times with 100 ms sleeps between them, about 10 s in all, before failing.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedService?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("no service started")
    }

    /**
     * Binding port 0 lets the system choose a free port, which is read and released at once. The
     * port can then be given to a server, or be left unbound as an address where nothing answers.
     */
    private fun freePort() = DatagramSocket(0).use { it.localPort }

    @Test
    fun opensShowingTheStoredServer() {
        assertEquals("Stored", open().binding!!.serverNameText.text.toString())
    }

    @Test
    fun drawerRowsOpenTheirScreensAndTheFeedbackMail() {
        val activity = open()
        val menu = activity.binding!!.drawerMenu
        // The six rows are expected to open these activities in this order. The seventh row starts
        // an intent that carries the mailto SENDTO intent in its EXTRA_INTENT.
        val rows = listOf(menu.settingRowOne, menu.settingRowTwo, menu.settingRowThree, menu.settingRowFour, menu.settingRowFive, menu.settingRowSix)
        val opened = rows.map { row ->
            row.performClick()
            shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.')
        }
        assertEquals(listOf("ServerActivity", "ConnectedInfoActivity", "DnsLogActivity", "SettingActivity", "FAQActivity", "LaunchActivity"), opened)
        menu.settingRowSeven.performClick()
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
    }

    @Test
    fun firstRunSavesAndShowsTheDefaultServerOfTheLocalConfig() {
        // Reading LocalDnsServers.tls initializes it before the DoH server is started.
        LocalDnsServers.tls
        val doh = LocalDnsServers.https()
        try {
            // The empty saved name and the cleared cached defaultServerConfig mean the name can
            // only come from the JSON config set below. finally restores both.
            NetworkChecker.saveServerName(app, "")
            ReflectionHelpers.setField(AppDataSource.getInstance(), "defaultServerConfig", null)
            IndexIconStore.setDefaultServerConfig(
                """{"v":1,"defaultServer":[{"serverName":"Local DoH","dohAddress":"127.0.0.1:${doh.address.port}/dns-query","encryption":true}]}"""
            )
            val activity = open()
            // Waits up to 15 s, idling the main looper every 50 ms, until a server name has been
            // saved.
            val end = System.currentTimeMillis() + 15000
            while (NetworkChecker.getServerName(app).isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertEquals("Local DoH", NetworkChecker.getServerName(app))
            assertEquals("Local DoH", activity.binding!!.serverNameText.text.toString())
            assertEquals("Local DoH", DnsManager.currentGroup().server.name)
        } finally {
            doh.stop(0)
            IndexIconStore.setDefaultServerConfig("")
            ReflectionHelpers.setField(AppDataSource.getInstance(), "defaultServerConfig", null)
        }
    }

    @Test
    fun connectWithEveryAddressAnsweringStartsThePlainServiceAndDisconnectStopsIt() {
        LocalDnsServers.udpServer(freePort()).use { server ->
            val activity = open()
            // The picked address answers, so the first tap is expected to start DNSVpnService
            // directly with that port as dns1. The second tap is expected to send ACTION_STOP.
            pick(activity, RoutePortPair("127.0.0.1", server.localPort))
            activity.binding!!.chronoPanel.contentLayout.performClick()
            val started = startedService(activity)
            assertEquals(DNSVpnService::class.java.name, started.component!!.className)
            assertEquals(server.localPort, (started.getSerializableExtra(DNSVpnService.EXTRA_SERVER) as DNSent).dns1!!.port)
            assertTrue(activity.isConnected())

            activity.binding!!.chronoPanel.contentLayout.performClick()
            assertEquals(TunnelVpnService.ACTION_STOP, shadowOf(activity).nextStartedService.action)
        }
    }

    @Test
    fun anUnreachableAddressIsNamedInTheWarningWhosePositiveButtonStartsTheService() {
        LocalDnsServers.udpServer(freePort()).use { server ->
            val silent = freePort()
            val activity = open()
            pick(activity, RoutePortPair("127.0.0.1", server.localPort), RoutePortPair("127.0.0.1", silent))
            activity.binding!!.chronoPanel.contentLayout.performClick()
            var dialog: AlertDialog? = null
            // return@repeat only ends the current try. Once the dialog is found, the remaining
            // tries still idle the looper and read the dialog again, but without sleeping.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()
                if (dialog != null) return@repeat
                Thread.sleep(100)
            }
            val message = dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
            // The warning must name the silent address as host:port, and no service may start
            // until the positive button is tapped.
            assertTrue(message, message.contains("127.0.0.1:$silent"))
            assertEquals(null, shadowOf(activity).nextStartedService)
            dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals(DNSVpnService::class.java.name, startedService(activity).component!!.className)
        }
    }
}
