/*
 * Drives UpgradeChecker by writing an upgrade_info JSON string into the preference store and
 * reading what upgradeFlow emits next. It also checks how MainActivity's dialog acts on a forced
 * offer. The store is cleared before and after each test, so neither an offer nor a last-shown
 * time carries over to the next test.
 */
package app.upgrade

import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import ads.mediation.NetworkChecker
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs both before and after each test, and blocks until the DataStore edit completes.
     */
    @Before
    @After
    fun clearStore() = runBlocking<Unit> {
        AppContextHolder.preferenceStore.edit { it.clear() }
    }

    /**
     * For example, offer(1, 0, "other.app") writes
     * {"vc":1,"t":"New","c":["Faster"],"a":0,"g":"other.app"} and returns the first value the flow
     * then gives. Without gp, the g field is left out.
     */
    private fun offer(versionCode: Int, action: Int, gp: String? = null) = runBlocking<UpgradeInfo?> {
        val json = """{"vc":$versionCode,"t":"New","c":["Faster"],"a":$action${gp?.let { ",\"g\":\"$it\"" } ?: ""}}"""
        AppContextHolder.preferenceStore.edit { it[stringPreferencesKey("upgrade_info")] = json }
        UpgradeChecker.upgradeFlow.first()
    }

    @Test
    fun aForcedUpgradeOnTheMainScreenOpensTheStorePageAndClosesTheApp() {
        NetworkChecker.saveServerName(app, "Stored")
        offer(60, 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Polls up to 200 times, idling the main looper and sleeping 10 ms between tries, because
        // the dialog does not show within setup. If no dialog ever shows, firstNotNullOf throws.
        val dialog = (1..200).firstNotNullOf {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull() ?: run { Thread.sleep(10); null }
        }
        assertTrue(dialog.isShowing)
        // A forced offer (action 1) must not be dismissable by cancelling.
        assertFalse(shadowOf(dialog).isCancelable)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", opened.dataString)
        assertTrue(main.isFinishing)
    }

    @Test
    fun offersFollowTheVersionAndTheDailyLimit() {
        assertNull(offer(59, 1)) // this version or older: never
        assertEquals(60, offer(60, 0)?.versionCode)
        // Records the dialog as shown now. The loop below then retries for up to about 2 s until
        // the flow stops offering.
        UpgradeChecker.saveDialogLastShowTime(System.currentTimeMillis())
        repeat(100) { if (offer(60, 0) != null) Thread.sleep(20) } // the time is written off this thread
        assertNull(offer(60, 0)) // shown today: not again
        assertEquals(60, offer(60, 1)?.versionCode) // forced: still
        assertEquals(1, offer(1, 0, "other.app")?.versionCode) // another app's offer: as it is
    }
}
