/*
 * Runs the app's main screen under Robolectric and checks that ad calls still hand control back
 * when no ad network fills. A full-screen request must run its continuation and leave full-screen
 * ads allowed. A Pangle native load and show must each report failure to its own callback.
 */
package ads.mediation

import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import com.tool.optimizer.dnschange.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialNoFillTest {
    @Test
    fun screenGoesOnWhenNoAdNetworkFills() {
        NetworkChecker.saveServerName(org.robolectric.RuntimeEnvironment.getApplication(), "Local")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling the main looper runs the work the activity posted during setup, so the ad call
        // starts from a settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        var wentOn = false
        MainActivity.viewModel!!.showAd(activity, "5") { wentOn = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(wentOn)
        assertTrue(AdManager.canShowFullScreen())
    }

    @Test
    fun pangleNativeNoFillReachesTheCaller() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var loadFailed = false
        var showFailed = false
        AdManager.loadPangleNativeAd(activity) { loadFailed = true }
        AdManager.showPangleNativeAd(activity, ConstraintLayout(activity)) { showFailed = true }
        // Pangle's native load answers no fill through a post on the main looper, so both
        // callbacks can only have run once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loadFailed)
        assertTrue(showFailed)
    }
}
