/*
 * Checks the five switches of the settings screen. Each stores its flag and changes only its own
 * row's indicator, and the service switches restart whichever VPN service the activity manager
 * reports as running. running() fakes that report, open() builds the screen and idles past its
 * resume check, and press() clicks a switch and checks that only its indicator changed. Flags are
 * read back through the ads.mediation helpers, and restarts through the application's next started
 * service.
 */
package com.tool.optimizer.dnschange.activitys

import ads.mediation.NetworkChecker
import ads.mediation.isDnsEnabled
import ads.mediation.isNotifyEnabled
import ads.mediation.isRunInBackground
import ads.mediation.isVpnEnabled
import ads.mediation.isWhitelistEnabled
import ads.mediation.setDnsEnabled
import ads.mediation.setNotifyEnabled
import ads.mediation.setWhitelistEnabled
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.dns.Answer
import app.dns.ServerSpecification
import app.dns4.DnsManager
import app.net.UrlUpstreamAddress
import com.tool.optimizer.dnschange.R
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import com.tool.optimizer.dnschange.services.DNSVpnService
import dns.doh.DnsParam
import dns.doh.DnsResponseType
import dns.doh.DohAddress
import dns.doh.DohConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun running(service: Class<*>) {
        // Replaces the whole list of running services with this one entry, so a later call changes
        // which service counts as running.
        val info = ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, service) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(info))
    }

    private fun open(): SettingActivity {
        AppContextHolder.context = app
        return Robolectric.buildActivity(SettingActivity::class.java).setup().get().also {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)) // onResume's background-run check
        }
    }

    private val switches = listOf(R.id.switchOne, R.id.switchTwo, R.id.switchThree, R.id.switchFour, R.id.switchFive)

    /** The indicator that sits beside a switch in its row. */
    private fun SettingActivity.dot(id: Int): View =
        findViewById<View>(id).let { switch -> (switch.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(switch) - 1) } }

    /** Presses a switch once its row's 200 ms throttle (on the wall clock) has passed; only the dot in its own row changes. */
    private fun SettingActivity.press(id: Int) {
        Thread.sleep(250)
        val before = switches.map { dot(it).background }
        val switch = findViewById<SwitchCompat>(id)
        // The switch is held pressed during the click, as a touch would leave it.
        switch.isPressed = true
        switch.performClick()
        switch.isPressed = false
        shadowOf(Looper.getMainLooper()).idle()
        // Backgrounds are compared by identity, so a row counts as changed only if its indicator
        // got a different Drawable object.
        assertEquals(listOf(id), switches.filterIndexed { i, it -> dot(it).background !== before[i] })
    }

    private fun restarted(): Intent = shadowOf(app).nextStartedService

    @Test
    fun eachServiceSwitchStoresItsFlagAndRestartsTheRunningService() {
        val unknown = Answer.UNKNOWN
        val address = DohAddress(UrlUpstreamAddress("127.0.0.1", 8443, "dns-query"), true, mapOf(DnsParam.WIREFORMAT_POST to DnsResponseType.WIREFORMAT))
        AppContextHolder.context = app
        // Attaches a DoH config named Home with a loopback URL upstream and marks DoH as in use,
        // so the restart's server_config should mention Home.
        DnsManager.currentGroup().attach(DohConfig("Home", ServerSpecification(unknown, unknown, unknown, unknown), listOf(address), emptyList()))
        NetworkChecker.setUseDoh(app, true)
        running(DohtqDnsVpnService::class.java)
        val screen = open()
        // with both flags off the DNS switch can be turned on, and then the whitelist switch
        assertFalse(screen.findViewById<SwitchCompat>(R.id.switchTwo).isEnabled)
        screen.press(R.id.switchOne)
        assertTrue(isDnsEnabled(app))
        assertTrue(restarted().getStringExtra("server_config")!!.contains("Home"))
        screen.press(R.id.switchTwo)
        assertTrue(isWhitelistEnabled(app))
        // The whitelist restart targets the DoH service because that is the one reported running.
        assertEquals(DohtqDnsVpnService::class.java.name, restarted().component!!.className)

        // With DoH off and the plain service reported running, the notification switch must
        // restart DNSVpnService with EXTRA_RESTART set to true.
        NetworkChecker.setUseDoh(app, false)
        running(DNSVpnService::class.java)
        screen.press(R.id.switchThree)
        assertTrue(isNotifyEnabled(app))
        val plain = restarted()
        assertEquals(DNSVpnService::class.java.name to true, plain.component!!.className to plain.getBooleanExtra(DNSVpnService.EXTRA_RESTART, false))
    }

    @Test
    fun eachRowStoredOnShowsItsOnStateAtStart() {
        setDnsEnabled(app, true)
        setWhitelistEnabled(app, true)
        setNotifyEnabled(app, true)
        val screen = open()
        val on = screen.dot(R.id.switchOne).background
        // switchOne's indicator gives the on-state drawable, since the DNS flag is stored on. Rows
        // two and three must share it by identity; row four, not stored on, must not.
        assertEquals(listOf(true, true, false), listOf(R.id.switchTwo, R.id.switchThree, R.id.switchFour).map { screen.dot(it).background === on })
    }

    @Test
    fun backgroundAndVpnSwitchesStoreTheirFlagsAndAskTheSystem() {
        // The battery intent is made resolvable so the background switch can start it; the test
        // expects request code 200.
        val battery = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(android.net.Uri.parse("package:${app.packageName}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(battery, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "BatteryScreen" }
        })
        val screen = open()
        screen.press(R.id.switchFour)
        assertTrue(isRunInBackground(app))
        assertEquals(200, shadowOf(screen).nextStartedActivityForResult.requestCode)

        // without consent the VPN switch asks first, then opens the consent screen
        screen.press(R.id.switchFive)
        assertTrue(isVpnEnabled(app))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(10092, shadowOf(screen).nextStartedActivityForResult.requestCode)
    }
}
