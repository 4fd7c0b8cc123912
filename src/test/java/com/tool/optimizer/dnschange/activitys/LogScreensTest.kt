package com.tool.optimizer.dnschange.activitys

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DnsSeekListFragment
import app.dns.ui2.ServerEditDialog
import app.rating.RatingDialog
import app.support.DnsSupportHelper
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.R
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.widget.PieView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogScreensTest {
    private val app = RuntimeEnvironment.getApplication() as DNSApplication
    private val log = DnsSupportHelper.getInstance(app)

    init {
        // DateUtils.isToday reads Robolectric's clock; the app's own code reads the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    private fun writeRows() {
        log.addLog("pass1.example", false, 1000, "93.184.216.34", false)
        log.addLog("pass2.example", true, 2000, "2606:2800::1", false)
        log.addLog("blocked.example", false, 3000, "0.0.0.0", false)
        log.addLog("failed.example", false, 4000, null, true)
    }

    /** Runs the main looper until [done] holds (work started on Dispatchers.IO posts back to it). */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun loggedRowsShowInTheirTabs() {
        writeRows()
        val activity = Robolectric.buildActivity(DnsLogActivity::class.java).setup().get()
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sectionLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tabContainer).visibility)

        val counts = (0 until 4).map { i ->
            pager.currentItem = i
            shadowOf(Looper.getMainLooper()).idle()
            val list = (activity.tabFragments[i] as DnsSeekListFragment).requireView()
                .findViewById<RecyclerView>(R.id.recyclerView)
            list.adapter!!.itemCount
        }
        // blocked queries count as passed; the connection report takes them out again
        assertEquals(listOf(4, 3, 1, 1), counts)
        val tabs = activity.findViewById<com.androidkun.xtablayout.XTabLayout>(R.id.tabLayout)
        assertEquals(listOf("All", "Pass", "Blocked", "Failed"), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })

        // a tab shown again reads the log again
        log.addLog("late.example", false, 5000, "1.1.1.1", false)
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val pass = (activity.tabFragments[1] as DnsSeekListFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(4, pass.adapter!!.itemCount)

        activity.findViewById<View>(R.id.closeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("ServerEditDialog") is ServerEditDialog)
    }

    @Test
    fun anEmptyLogShowsTheEmptyState() {
        val activity = Robolectric.buildActivity(DnsLogActivity::class.java).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sectionLayout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tabContainer).visibility)
    }

    @Test
    fun connectionReportFollowsTheLogAndTheStoredConnectTime() {
        writeRows()
        IndexIconStore.setStartConnectTime(System.currentTimeMillis() - 6 * 60_000 - 1000)
        val intent = Intent(app, ConnectedInfoActivity::class.java).putExtra("timeText", "00:06:01")
        val activity = Robolectric.buildActivity(ConnectedInfoActivity::class.java, intent).setup().get()
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        idleUntil { text(R.id.textView3).isNotEmpty() }

        assertEquals(listOf("50%", "25%", "25%"), listOf(text(R.id.textView3), text(R.id.textView6), text(R.id.textView2)))
        assertEquals(listOf(0.5f, 0.25f, 0.25f), activity.findViewById<PieView>(R.id.networkUsagePie).percentages)
        assertEquals("00:06:01", text(R.id.textView5))
        assertEquals(6L, IndexIconStore.getSaveUpLoadConnectMinute())
        // six minutes connected and not rated yet: the rating card shows
        idleUntil { activity.findViewById<View>(R.id.secondCard).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.secondCard).visibility)

        activity.findViewById<View>(R.id.textView8).performClick()
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        activity.findViewById<View>(R.id.textView1).performClick()
        val more = shadowOf(app).nextStartedActivity
        assertEquals(DnsLogActivity::class.java.name, more.component!!.className)
        assertTrue(more.getBooleanExtra("showAd", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun minutesOfAnEarlierDayStartOver() {
        IndexIconStore.setStartConnectTime(System.currentTimeMillis() - 3 * 60_000)
        IndexIconStore.setSaveUpLoadConnectMinute(40)
        IndexIconStore.setUpLoadConnectCountTime(System.currentTimeMillis() - 2 * 24 * 3600_000L)
        Robolectric.buildActivity(ConnectedInfoActivity::class.java).setup()
        assertEquals(0L, IndexIconStore.getSaveUpLoadConnectMinute())
        Robolectric.buildActivity(ConnectedInfoActivity::class.java).setup()
        assertEquals(3L, IndexIconStore.getSaveUpLoadConnectMinute())
    }

    @Test
    fun fiveStarsOpenTheStorePage() {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.android.vending"
                name = "com.android.vending.AssetBrowserActivity"
                applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
            }
        })
        val activity = Robolectric.buildActivity(ConnectedInfoActivity::class.java).setup().get()
        var lowRating = false
        RatingDialog.show2(activity.supportFragmentManager) { lowRating = true }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("RatingDialog1") as RatingDialog
        dialog.dialog!!.findViewById<View>(R.id.star5).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.component!!.packageName)
        assertEquals(market.data, store.data)
        assertFalse(lowRating)
        assertFalse(dialog.isAdded)
    }
}
