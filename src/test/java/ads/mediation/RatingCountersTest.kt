/*
 * Drives UserActivityTracker.checkRateDialog through the preference keys it reads: the connection
 * count, the close flag, the close time and the rated flag. Each step edits the store directly and
 * then checks the value returned. Where the tracker writes back, the test polls the store until
 * that write appears. setUp clears the store, so each run starts with no stored keys.
 */
package ads.mediation

import android.app.Application
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RatingCountersTest {
    private val count = intPreferencesKey("Connection_count")
    private val closed = booleanPreferencesKey("click_rate_close")
    private val closeTime = longPreferencesKey("rate_time")
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun setUp() = runBlocking<Unit> {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        AppContextHolder.preferenceStore.edit { it.clear() }
    }

    /**
     * Polls read every 20 ms, up to 250 times (about five seconds), then asserts once more, so a
     * write made off the test's thread is still seen.
     */
    private fun <T> stored(read: () -> T, expected: T) {
        repeat(250) { if (read() == expected) return; Thread.sleep(20) }
        assertEquals(expected, read())
    }

    @Test
    fun ratingPromptFollowsTheCounters() = runBlocking<Unit> {
        val store = AppContextHolder.preferenceStore
        // With no stored count, the tracker reports 1.
        assertEquals(1, UserActivityTracker.checkRateDialog())

        store.edit { it[count] = 5 }
        // A stored count of 5 with no close flag is returned as it is.
        assertEquals(5, UserActivityTracker.checkRateDialog())

        // closed less than a day ago: held at 1, and 1 is saved
        store.edit { it[closed] = true; it[closeTime] = System.currentTimeMillis() - day / 2 }
        assertEquals(1, UserActivityTracker.checkRateDialog())
        stored({ runBlocking { store.data.first()[count] } }, 1)

        // closed more than a day ago: the count counts again and the close flag is cleared
        store.edit { it[count] = 5; it[closeTime] = System.currentTimeMillis() - day - 1000 }
        assertEquals(5, UserActivityTracker.checkRateDialog())
        stored({ runBlocking { store.data.first()[closed] } }, false)

        // rated: never asked again
        UserActivityTracker.setRateDone(true)
        // setRateDone's write is awaited through loadBooleanFlag before the count is checked, so
        // the result reflects the rated state.
        stored({ runBlocking { UserActivityTracker.loadBooleanFlag() } }, true)
        assertEquals(1, UserActivityTracker.checkRateDialog())
    }
}
