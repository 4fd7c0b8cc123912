/*
 * Opens the server chooser on its public, encrypted and custom tabs and checks their contents,
 * latency results, selection and custom-server edits. setUp points the repository and data source
 * at the test app, empties the stored custom-server list and seeds a recommendation config only
 * when none exists. open sets the view model's locks before the screen starts, and tab() switches
 * the pager and finds the fragment by its class name. Custom servers point at loopback ports from
 * LocalDnsServer, either answering or dead, so the latency marks are predictable.
 */
package com.tool.optimizer.dnschange.activitys

import ads.mediation.LocalDnsServer
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cache.servers.ServerRepository
import app.dialog.ServerTabFragment
import com.tool.optimizer.dnschange.R
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.datasource.proto.CustomServerList
import com.tool.optimizer.dnschange.entity.CustomServerEntity
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
import com.tool.optimizer.dnschange.entity.Recommendation
import com.tool.optimizer.dnschange.entity.RecommendationConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ui.viewmodel.StateViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerActivityTest {

    @Before
    fun setUp() = runBlocking<Unit> {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        ServerRepository.context = RuntimeEnvironment.getApplication()
        // Resetting to the default proto instance keeps servers saved by an earlier test from
        // showing up in this one.
        ServerRepository.getPreference().updateData { CustomServerList.getDefaultInstance() }
        // Seeded only when absent, because another test may already have loaded a config;
        // recommended() reads whichever config is present.
        if (data.getRecommendationConfig() == null) {
            data.setRecommendationConfig(RecommendationConfig(1, true, arrayListOf(Recommendation("Rec", "127.0.0.1", "127.0.0.2", "", "recommended", ""))))
        }
    }

    /**
     * A getter, so each use fetches the instance afresh instead of holding one from construction.
     */
    private val data get() = AppDataSource.getInstance()

    /** The recommended servers of the config (the local one, when another test started the app). */
    private fun recommended() = listOfNotNull(data.getRecommendationConfig(), data.getDohRecommendationConfig())
        .filter { it.switch }.flatMap { it.recommendations }.map { it.serverName }

    private fun saveServer(name: String, dns1: String) = runBlocking {
        ServerRepository.saveServer(CustomServerEntity().also { it.name = name; it.dns1 = dns1 })
    }

    /** Opens the screen on [tab]; the public and encrypted tests are held locked, so no public address is called. */
    private fun open(tab: Int): ActivityController<ServerActivity> {
        val controller = Robolectric.buildActivity(ServerActivity::class.java, Intent().putExtra("position", tab)).create()
        // The locks are set between create and start, so they are in place before the screen
        // starts and resumes.
        ViewModelProvider(controller.get())[StateViewModel::class.java].apply { publicLock.set(true); encryptedLock.set(true) }
        return controller.start().resume().visible()
    }

    private fun ServerActivity.tab(index: Int): ServerTabFragment {
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
        // An always-true condition makes idleUntil run a single 20 ms slice, which lets the pager
        // attach the selected fragment.
        idleUntil { true }
        return supportFragmentManager.fragments.filterIsInstance<ServerTabFragment>().first { it.tabIndex() == index }
    }

    /**
     * Maps a fragment's class name to its tab position; any other class gives -1, which never
     * matches a requested tab.
     */
    private fun ServerTabFragment.tabIndex() = listOf("DnsServerSelectFragment", "ServerSelectFragment", "DnsServerListFragment").indexOf(javaClass.simpleName)

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out or bound, so !! throws
     * in that case.
     */
    private fun ServerTabFragment.rowView(index: Int): View = binding!!.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView

    private fun idleUntil(condition: () -> Boolean) {
        // Up to 100 rounds of 20 ms looper time plus a 50 ms real sleep, about seven seconds at
        // most, returning quietly on timeout.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun theThreeTabsFill() {
        saveServer("Home", "127.0.0.1:${LocalDnsServer.deadPort()}")
        val activity = open(0).get()
        val public = activity.tab(0)
        assertEquals(21, public.adapter!!.itemCount)
        assertEquals("Google", public.rowView(0).findViewById<TextView>(R.id.dns_name_text).text)
        val encrypted = activity.tab(1)
        idleUntil { encrypted.adapter!!.itemCount > 0 }
        assertEquals("Cloudflare", encrypted.rowView(0).findViewById<TextView>(R.id.name_text).text)
        val custom = activity.tab(2)
        idleUntil { custom.adapter!!.itemCount > 1 }
        // The custom list is expected as the saved Home server, then one entry with no dnsEntry,
        // then the recommended servers.
        assertEquals(listOf("Home", null) + recommended(), custom.myFaqSettingList.map { it.dnsEntry?.name })
    }

    @Test
    fun latencyTestShowsAFigureForAnAnsweringServerAndTheFailureMarkForADeadOne() {
        LocalDnsServer().use { server ->
            saveServer("Live", "127.0.0.1:${server.port}")
            saveServer("Dead", "127.0.0.1:${LocalDnsServer.deadPort()}")
            val custom = open(2).get().tab(2)
            val latency = { row: Int -> custom.rowView(row).findViewById<TextView>(R.id.tv_latency).text.toString() }
            // Live was saved first, so it is row 0, and Dead is row 1. The test waits until Dead
            // shows the failure mark and Live has left "testing". Live must then show a whole
            // number of ms with no leading zero.
            idleUntil { custom.myFaqSettingList.size > 2 && latency(1) == "1000+ms" && latency(0) != "testing" }
            assertTrue(latency(0), latency(0).matches(Regex("[1-9][0-9]*ms")))
            assertEquals("1000+ms", latency(1))
        }
    }

    @Test
    fun choosingAServerHandsItBackToTheMainScreen() {
        val controller = open(0)
        // Row 1 of the public tab is Cloudflare at 1.1.1.1. Its select button puts the entity in
        // the result intent under serverEntity and finishes the screen.
        controller.get().tab(0).rowView(1).findViewById<View>(R.id.select_text).performClick()
        val result = shadowOf(controller.get()).resultIntent.getSerializableExtra("serverEntity") as NewPublicServerEntity
        assertEquals("Cloudflare", result.dnsEntry!!.name)
        assertEquals("1.1.1.1", result.dnsEntry!!.dns1!!.address)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun deletingACustomServerRemovesItAndSavingARecommendedOneStoresIt() {
        saveServer("Home", "127.0.0.1:${LocalDnsServer.deadPort()}")
        val custom = open(2).get().tab(2)
        idleUntil { custom.myFaqSettingList.size > 1 }
        // dns_display1 on the Home row deletes it, after which the repository must hold no
        // servers.
        custom.rowView(0).findViewById<View>(R.id.dns_display1).performClick()
        idleUntil { custom.myFaqSettingList.none { it.dnsEntry?.name == "Home" } }
        assertEquals(emptyList<String>(), runBlocking { ServerRepository.readServers() }.map { it.name })
        val name = recommended().first()
        // Tapping the title of a recommended row stores it in the repository flagged isRecommend,
        // and single() checks exactly one was stored.
        custom.rowView(custom.myFaqSettingList.indexOfFirst { it.dnsEntry?.name == name }).findViewById<View>(R.id.tv_title).performClick()
        idleUntil { runBlocking { ServerRepository.readServers() }.isNotEmpty() }
        val saved = runBlocking { ServerRepository.readServers() }.single()
        assertEquals(name, saved.name)
        assertTrue(saved.isRecommend)
    }
}
