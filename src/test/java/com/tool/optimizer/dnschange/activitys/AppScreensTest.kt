/*
 * Drives three screens under Robolectric against a fake package manager holding two launchable
 * apps: the FAQ list, the launcher grid and the bypass list. It also checks that the VPN service
 * leaves out the app picked for bypass. The @Before step resets shared singletons (the context
 * holder, the installed-apps cache and the stored white set), so each test sees only the two apps
 * it installs. Lists fill asynchronously, so every test goes through waitForRows before reading
 * rows, then finds rows by their title text rather than by position.
 */
package com.tool.optimizer.dnschange.activitys

import ads.mediation.InstalledAppsHelper
import ads.mediation.setWhitelistEnabled
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import com.tool.optimizer.dnschange.R
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.launch.activity.LaunchActivity
import com.tool.optimizer.dnschange.services.DNSVpnService
import com.tool.optimizer.dnschange.services.DnsVpnServicesTest
import com.tool.optimizer.dnschange.without.ui.WithoutListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The shadow VPN builder comes from the service tests; its excluded list is what the bypass test
 * reads back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [DnsVpnServicesTest.ShadowVpnBuilder::class])
class AppScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun installApps() {
        AppContextHolder.context = app
        // Clearing the cache makes the next lookup query the shadow package manager, so the apps
        // installed below are seen even if an earlier test filled the cache.
        InstalledAppsHelper.cachedInstalledApps = null
        IndexIconStore.clearWhiteSet()
        // Each app needs an installed PackageInfo carrying a label, which rowWithText matches, and
        // a resolvable MAIN/LAUNCHER intent, which makes it count as launchable.
        for ((pkg, label) in listOf("com.example.browser" to "Browser", "com.example.mail" to "Mail")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
            shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" }
            })
        }
    }

    /**
     * Polls for up to ten seconds of wall-clock time, idling the main looper between 10 ms sleeps,
     * because rows are posted back from background work. On timeout it returns quietly and leaves
     * the assertions to fail. The final measure and layout on a 1080 by 4000 box make the
     * RecyclerView create child views, since nothing lays the list out in a test otherwise.
     */
    private fun waitForRows(list: RecyclerView, rows: Int) {
        val end = System.currentTimeMillis() + 10000
        while ((list.adapter?.itemCount ?: 0) < rows && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only laid-out children are searched, so the row must fall within the 4000 px height used by
     * waitForRows, and first throws if no row matches. Two title ids are tried because the
     * launcher and bypass screens use different item layouts.
     */
    private fun RecyclerView.rowWithText(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { row -> row.findViewById<TextView?>(R.id.tv_games_title)?.text == text || row.findViewById<TextView?>(R.id.itemTitle)?.text == text }

    @Test
    fun faqOpensAtTheQuestionAskedForAndATapOpensAndClosesAnAnswer() {
        val intent = Intent(app, FAQActivity::class.java).putExtra("openPosition", 1)
        val faq = Robolectric.buildActivity(FAQActivity::class.java, intent).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.recyclerView)
        waitForRows(list, 3)
        // openPosition 1 opens the second question, so the answers read GONE, VISIBLE, GONE.
        val answers = (0 until 3).map { list.getChildAt(it).findViewById<View>(R.id.faqContentText).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), answers)

        // a tap on a question opens its answer to the height it was laid out at, a second tap closes it
        val first = list.getChildAt(0)
        val answer = first.findViewById<View>(R.id.faqContentText)
        first.findViewById<View>(R.id.faqHeaderLayout).performClick()
        // The 400 ms of looper time lets the expand animation finish before visibility and height
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.VISIBLE, answer.visibility)
        assertTrue(answer.layoutParams.height > 0)
        first.findViewById<View>(R.id.faqHeaderLayout).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.GONE, answer.visibility)
    }

    @Test
    fun launcherListsTheInstalledAppsAndStartsTheTappedOne() {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val grid = launcher.findViewById<RecyclerView>(R.id.recyclerView)
        waitForRows(grid, 2)
        assertEquals(2, grid.adapter!!.itemCount)
        // The click goes to the cl_item view inside the Mail row, and the started intent's package
        // identifies which app was launched.
        grid.rowWithText("Mail").findViewById<View>(R.id.cl_item).performClick()
        assertEquals("com.example.mail", shadowOf(launcher).nextStartedActivity.`package`)
    }

    @Test
    fun appCheckedInTheBypassListIsStoredAndLeftOutOfTheVpn() {
        val screen = Robolectric.buildActivity(WithoutListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitForRows(list, 5)
        list.rowWithText("Mail").findViewById<View>(R.id.arrowView).performClick()
        assertEquals(setOf("com.example.mail"), IndexIconStore.getWhiteSet())

        setWhitelistEnabled(app, true)
        val plain = DNSent("Local", RoutePortPair("127.0.0.1", 5353), null, null, null)
        // startCommand with the start intent builds the tunnel through the shadow builder, whose
        // excluded list must then hold exactly the checked package.
        Robolectric.buildService(DNSVpnService::class.java).create()
            .withIntent(DNSVpnService.createStartIntent(app, false, true, plain)).startCommand(0, 1)
        assertEquals(listOf("com.example.mail"), DnsVpnServicesTest.ShadowVpnBuilder.excluded)
    }
}
