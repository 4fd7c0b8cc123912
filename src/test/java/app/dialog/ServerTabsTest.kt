package app.dialog

import ads.mediation.LocalDnsServer
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.tool.optimizer.dnschange.R
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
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
import ui.viewmodel.StateViewModel
import java.time.Duration

/** The public and encrypted tabs in a plain host until ServerActivity builds (pending/server holds its test). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerTabsTest {
    private lateinit var host: AppCompatActivity
    private lateinit var viewModel: StateViewModel

    /** The tabs' own tests are held locked, so no public address is called. */
    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        viewModel = ViewModelProvider(host)[StateViewModel::class.java].apply { publicLock.set(true); encryptedLock.set(true) }
    }

    private fun <T : ServerTabFragment> open(tab: T): T {
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        idleUntil { true }
        return tab
    }

    private fun ServerTabFragment.rowView(index: Int): View = binding!!.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun publicAndEncryptedTabsFill() {
        val public = open(DnsServerSelectFragment.newInstance(false, 0))
        assertEquals(21, public.adapter!!.itemCount)
        assertEquals("Google", public.rowView(0).findViewById<TextView>(R.id.dns_name_text).text)
        val encrypted = open(ServerSelectFragment.newInstance(false, 1))
        idleUntil { encrypted.adapter!!.itemCount > 0 }
        assertEquals("Cloudflare", encrypted.rowView(0).findViewById<TextView>(R.id.name_text).text)
    }

    @Test
    fun latencyTestShowsAFigureForAnAnsweringServerAndTheFailureMarkForADeadOne() {
        LocalDnsServer().use { server ->
            val public = open(DnsServerSelectFragment.newInstance(false, 0))
            public.myFaqSettingList.subList(2, public.myFaqSettingList.size).clear()
            public.myFaqSettingList[0].dnsEntry = DNSent("Live", RoutePortPair("127.0.0.1", server.port), null, null, null)
            public.myFaqSettingList[1].dnsEntry = DNSent("Dead", RoutePortPair("127.0.0.1", LocalDnsServer.deadPort()), null, null, null)
            public.adapter!!.notifyDataSetChanged()
            viewModel.publicData.value = true
            val latency = { row: Int -> public.rowView(row).findViewById<TextView>(R.id.dns_latency_text).text.toString() }
            idleUntil { latency(1) == "1000+ms" && latency(0) != "testing" }
            assertTrue(latency(0), latency(0).matches(Regex("[1-9][0-9]*ms")))
            assertEquals("1000+ms", latency(1))
        }
    }

    @Test
    fun choosingAServerHandsItBackToTheMainScreen() {
        open(DnsServerSelectFragment.newInstance(false, 0)).rowView(1).findViewById<View>(R.id.select_text).performClick()
        val result = shadowOf(host).resultIntent.getSerializableExtra("serverEntity") as NewPublicServerEntity
        assertEquals("Cloudflare" to "1.1.1.1", result.dnsEntry!!.name to result.dnsEntry!!.dns1!!.address)
        assertTrue(host.isFinishing)
    }
}
