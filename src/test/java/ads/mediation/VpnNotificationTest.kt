/*
 * Checks the connection notification end to end under Robolectric. The active network is shadowed
 * as having internet access and a server name is saved. refreshNotification must then post
 * notification 10023, whose inflated content view shows that name. Clicking the view's switch
 * button starts an activity. MainActivity is built from the started intent and must then report
 * its ads paused and changeServerConnected true.
 */
package ads.mediation

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.FrameLayout
import android.widget.TextView
import app.res.ResourceIdsG
import com.tool.optimizer.dnschange.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class VpnNotificationTest {
    @Test
    fun notificationNamesTheServerAndItsSwitchOpensTheMainScreenWithoutAds() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Makes the active network report the INTERNET capability, so the code under test sees the
        // device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        NetworkChecker.saveServerName(app, "Local test server")
        NotificationHelper.refreshNotification()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Inflating contentView into a FrameLayout gives real views, so the shown text and the
        // click can be checked as the user would meet them.
        val view = shadowOf(manager).getNotification(10023).contentView.apply(app, FrameLayout(app))
        assertEquals("Local test server", view.findViewById<TextView>(ResourceIdsG.tvServerName).text.toString())

        view.findViewById<android.view.View>(ResourceIdsG.btnSwitch).performClick()
        // nextStartedActivity is the intent the button click started; building MainActivity with
        // it hands that intent to the activity as it is created.
        val intent = shadowOf(app).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(main.isMainActivityAdPaused())
        assertTrue(main.changeServerConnected())
    }
}
