/*
 * Checks that starting the app under Robolectric loads the default server config and both
 * recommendation lists, including the one for DoH.
 */
package ads.applovin

import android.os.Looper
import com.tool.optimizer.dnschange.datasource.AppDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalConfigTest {
    @Test
    fun theStartLoadsTheDefaultServerAndRecommendations() {
        // DNSApplication.onCreate schedules the local config after the first frame
        val data = AppDataSource.getInstance()
        var tries = 0
        // The load is posted behind the main thread's queued work, so the loop idles the main
        // looper every 20 ms, up to 250 tries, until the default server config appears.
        while (data.getDefaultServerConfig() == null && tries++ < 250) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The first default server must carry the expected name.
        assertEquals("Cloudflare", data.getDefaultServerConfig()?.defaultServers?.first()?.serverName)
        assertTrue(data.getRecommendationConfig()!!.recommendations.isNotEmpty())
        assertTrue(data.getDohRecommendationConfig()!!.recommendations.isNotEmpty())
    }
}
