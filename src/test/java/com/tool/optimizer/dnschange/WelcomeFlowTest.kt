/*
 * Checks how WelComeActivity routes to MainActivity under Robolectric in three cases: the
 * agreement on a first open, the timed start-up page on later opens, and a launcher start that
 * finds no ad. It also checks that WebViewActivity loads the URL it is given. The user_first_open
 * flag in dns_preferences decides the branch, and idle advances the main looper's virtual clock so
 * timed navigation can be observed. Each route marks MainActivity's intent with its own boolean
 * extra.
 */
package com.tool.optimizer.dnschange

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import ads.mediation.HtmlUrlConfig
import app.dialog.StartUpFragment
import app.dialog.WelcomeFragment
import com.tool.optimizer.dnschange.activitys.WebViewActivity
import com.tool.optimizer.dnschange.activitys.WelComeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeFlowTest {
    private val app = RuntimeEnvironment.getApplication() as DNSApplication
    private val prefs = app.getSharedPreferences("dns_preferences", Context.MODE_PRIVATE)
    /**
     * Built anew on each read. The second and third tests differ only in whether this is passed as
     * the activity's intent, and they expect different extras.
     */
    private val launcher: Intent
        get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /**
     * Advances the main looper's clock by the given number of seconds and runs every task that
     * falls due in that span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun firstOpenShowsAgreementAndAgreeOpensMain() {
        val activity = Robolectric.buildActivity(WelComeActivity::class.java, launcher).setup().get()
        idle(5)
        val welcome = activity.supportFragmentManager.fragments.single() as WelcomeFragment
        assertNull("the agreement waits for the user", nextStarted())

        // textView2 is expected to open the bundled policy page. textView1 is expected to accept,
        // which clears user_first_open and finishes the welcome screen.
        welcome.requireView().findViewById<TextView>(R.id.textView2).performClick()
        val policy = nextStarted()
        assertEquals(WebViewActivity::class.java.name, policy.component!!.className)
        assertEquals("file:///android_asset/policy.html", policy.getStringExtra(HtmlUrlConfig.HTML_URL_KEY))

        welcome.requireView().findViewById<TextView>(R.id.textView1).performClick()
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("FROM_WELCOME_AGREEMENT", false))
        assertFalse(prefs.getBoolean("user_first_open", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterOpenGoesThroughStartUpToMain() {
        prefs.edit().putBoolean("user_first_open", false).commit()
        val activity = Robolectric.buildActivity(WelComeActivity::class.java).setup().get()
        assertTrue(activity.supportFragmentManager.fragments.single() is StartUpFragment)
        // Two 2 s steps bracket the 3 s delay: nothing has started at 2 s, and MainActivity has
        // started by 4 s.
        idle(2)
        assertNull("the start-up page shows for 3 s", nextStarted())
        idle(2)
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("FROM_WELCOME_NORMAL", false))
    }

    @Test
    fun coldStartFromLauncherFindsNoAdAndNavigates() {
        prefs.edit().putBoolean("user_first_open", false).commit()
        val activity = Robolectric.buildActivity(WelComeActivity::class.java, launcher).setup().get()
        assertTrue(activity.supportFragmentManager.fragments.single() is StartUpFragment)
        // Ten seconds gives the ad lookup time to come back empty. The final null check confirms
        // that MainActivity was started only once.
        idle(10)
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("FROM_WELCOME_COLD_START_AD", false))
        assertNull("navigated once", nextStarted())
    }

    @Test
    fun webViewActivityLoadsThePageItIsGiven() {
        val url = "file:///android_asset/tos.html"
        val intent = Intent(app, WebViewActivity::class.java).putExtra(HtmlUrlConfig.HTML_URL_KEY, url)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val container = activity.findViewById<android.view.ViewGroup>(R.id.webContainer)
        // The page is expected in the first child of webContainer. The asset check confirms that
        // tos.html is packaged with the app.
        assertEquals(url, shadowOf(container.getChildAt(0) as WebView).lastLoadedUrl)
        assertNotNull(app.assets.open("tos.html"))
    }
}
