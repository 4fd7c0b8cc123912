/*
 * Checks, under Robolectric with a plain Application, when the ad repository refuses to load an
 * interstitial for the primary slot. One case is ten recorded failures, until the stored fail time
 * is more than a day old. The other is a blacklisted advertising id, for the configured days.
 * setUp points the shared context holder at the test application, initialises preferences, blanks
 * the advertising id and clears the preference store, so counters from one test do not reach the
 * next. refused detects a refusal through the failure callback, and awaitFailCount polls the
 * stored count for up to about five seconds (250 × 20 ms) before asserting, so writes that land
 * late still count.
 */
package ads.applovin

import android.app.Activity
import android.app.Application
import androidx.datastore.preferences.core.edit
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.entity.BlackUserAdConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterstitialRulesTest {
    private val repo = AppLovinAdsRepository.getInstance()
    private val slot = AppLovinAdsRepository.getPrimaryKey()
    private val day = 24 * 60 * 60 * 1000L
    private lateinit var activity: Activity

    @Before
    fun setUp() = runBlocking<Unit> {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        AppDataSource.getInstance().withContext(app).initPreferences(app)
        AppDataSource.getInstance().setGaid("")
        AppContextHolder.preferenceStore.edit { it.clear() }
        activity = Robolectric.buildActivity(Activity::class.java).get()
    }

    /** True when the repository refuses the load: its failure callback runs instead. */
    private fun refused(): Boolean {
        val latch = CountDownLatch(1)
        repo.loadInterstitial(activity, slot, null) { latch.countDown() }
        // await returns true only if the callback ran within three seconds, so a load that did not
        // call back in that time counts as not refused.
        return latch.await(3, TimeUnit.SECONDS)
    }

    /**
     * Reads the slot's fail count straight from the preference store; null when the key was never
     * written.
     */
    private fun storedFailCount(): Int? = runBlocking { AppContextHolder.preferenceStore.data.first()[repo.getFailCountKey(slot)] }

    private fun awaitFailCount(expected: Int) {
        repeat(250) { if (storedFailCount() == expected) return; Thread.sleep(20) }
        assertEquals(expected, storedFailCount())
    }

    @Test
    fun failuresStopLoadsAtTenUntilADayHasPassed() = runBlocking<Unit> {
        // Nine failures stay below the limit, so the load still goes ahead.
        repeat(9) { repo.incrementFailCount(slot) }
        awaitFailCount(9)
        assertFalse(refused())

        repo.incrementFailCount(slot)
        awaitFailCount(10)
        assertTrue(refused())

        // Backdating the fail time to one day and one second ago lifts the block, and the load
        // that is then allowed brings the stored count back to 0.
        AppContextHolder.preferenceStore.edit { it[repo.getFailTimeKey(slot)] = System.currentTimeMillis() - day - 1000 }
        assertFalse(refused())
        awaitFailCount(0)
    }

    @Test
    fun blacklistedUserGetsNoAdForTheGivenDays() {
        val data = AppDataSource.getInstance()
        data.setGaid("black-listed-gaid")
        // The list holds the advertising id's String.hashCode as decimal text, which is the form
        // the repository matches against here; 3 is the number of blocked days the later check
        // steps past.
        data.setBlackUserAdConfig(BlackUserAdConfig(1, true, 3, hashSetOf("black-listed-gaid".hashCode().toString())))
        // With the switch on and a click time of 0, the listed id is refused.
        data.setBlackClickTime(0L)
        assertTrue(refused())

        // Three days and one second after the click time, the block has run out.
        data.setBlackClickTime(System.currentTimeMillis() - 3 * day - 1000)
        assertFalse(repo.isUserBlocked())
        assertFalse(refused())

        // the switch turned off disables the blacklist, listed or not
        data.setBlackUserAdConfig(BlackUserAdConfig(2, false, 3, hashSetOf("black-listed-gaid".hashCode().toString())))
        data.setBlackClickTime(0L)
        assertFalse(repo.isUserBlocked())
    }
}
