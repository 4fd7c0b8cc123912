/*
 * Drives AddCoutomServerActivity by typing into its fields, tapping confirm, and reading back what
 * ServerRepository stored. setUp opens the answering socket and empties the stored list, and
 * tearDown closes the socket, so every test starts with no saved servers. confirm waits until work
 * off the main thread has finished. Each test then compares the stored fields, the result code or
 * the error views.
 */
package com.tool.optimizer.dnschange.activitys

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.cache.servers.ServerRepository
import app.dns.LocalDnsServers
import app.res.ResourceIdsG
import app.res.ResourceIdsJ
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.datasource.proto.CustomServerList
import com.tool.optimizer.dnschange.entity.CustomServerEntity
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
import java.net.DatagramSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The user's server is a UDP DNS answerer on 127.0.0.1 at a free port, typed as "127.0.0.1:port";
 * a port other than 53 is taken under Private DNS, which the network here reports as active.
 */
@RunWith(RobolectricTestRunner::class)
class AddCoutomServerActivityTest {
    /**
     * Opened in setUp and closed in tearDown. address reads its port on every use, so it is valid
     * only between those two.
     */
    private lateinit var dns: DatagramSocket
    private val address get() = "127.0.0.1:${dns.localPort}"

    @Before
    fun setUp() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setLinkProperties(manager.activeNetwork, LinkProperties().apply {
            setUsePrivateDns(true)
            setPrivateDnsServerName("dns.example")
            addLinkAddress(LinkAddress("2001:db8::2/64"))
        })
        // Port 0 lets the system choose a free port.
        dns = LocalDnsServers.udpServer(0)
        // Resets the stored list to the default instance, so servers saved by earlier tests do not
        // count.
        runBlocking { ServerRepository.getPreference().updateData { CustomServerList.getDefaultInstance() } }
    }

    @After
    fun tearDown() = dns.close()

    /**
     * With a null intent the activity opens in its add mode. Editing passes serverEntity and
     * isCustomServerEdit instead.
     */
    private fun open(intent: Intent? = null) = Robolectric.buildActivity(AddCoutomServerActivity::class.java, intent).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Taps confirm and lets the main looper and the background work run until [done]. */
    private fun Activity.confirm(done: () -> Boolean = { isFinishing }) {
        // Polls for at most 10 s, idling the looper every 20 ms, then asserts done. A timeout
        // therefore fails here rather than in the caller's later checks.
        findViewById<View>(ResourceIdsG.tvConfirm).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun servers() = runBlocking { ServerRepository.readServers() }

    @Test
    fun dnsServerThatAnswersIsSavedAndReadBack() {
        val activity = open()
        activity.type(ResourceIdsG.edtCustomName, "Home")
        activity.type(ResourceIdsG.edDns1, address)
        activity.confirm()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = servers().single()
        // A blank second field is expected to be stored as an empty string, not null.
        assertEquals(listOf("Home", address, ""), listOf(saved.name, saved.dns1, saved.dns2))
        assertTrue(saved.serverId.isNotEmpty())
    }

    @Test
    fun onlyTheSecondAddressIsProbedAndSaved() {
        val activity = open()
        activity.type(ResourceIdsG.edtCustomName, "Second")
        activity.type(ResourceIdsG.edDns2, address)
        activity.confirm()
        // The blank first field is stored as empty, and the second field keeps the address.
        assertEquals(listOf("" to address), servers().map { it.dns1 to it.dns2 })
    }

    @Test
    fun emptyNameOrMalformedAddressShowsItsErrorAndSavesNothing() {
        val activity = open()
        val nameError = activity.findViewById<TextView>(ResourceIdsG.customNameError)
        activity.type(ResourceIdsG.edDns1, address)
        // Without a name the activity does not finish, so the wait is on the error view becoming
        // visible.
        activity.confirm { nameError.visibility == View.VISIBLE }
        assertEquals(activity.getString(ResourceIdsJ.str_message_required), nameError.text.toString())

        activity.type(ResourceIdsG.edtCustomName, "Home")
        // "127.0.0" has only three parts, so the address error shows as soon as the text is set,
        // before any tap. The fixed 500 ms sleep and one idle give a save the chance to happen,
        // and the list must still be empty.
        activity.type(ResourceIdsG.edDns1, "127.0.0")
        assertEquals(View.VISIBLE, activity.findViewById<View>(ResourceIdsG.tvErrDns1).visibility)
        activity.findViewById<View>(ResourceIdsG.tvConfirm).performClick()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!activity.isFinishing && servers().isEmpty())
    }

    @Test
    fun duplicateNameIsRefused() {
        runBlocking { ServerRepository.saveServer(CustomServerEntity().apply { name = "Home"; dns1 = "10.0.0.1" }) }
        val activity = open()
        val nameError = activity.findViewById<TextView>(ResourceIdsG.customNameError)
        activity.type(ResourceIdsG.edtCustomName, "Home")
        activity.type(ResourceIdsG.edDns1, address)
        activity.confirm { nameError.visibility == View.VISIBLE }
        assertEquals(activity.getString(ResourceIdsJ.str_message_invalid), nameError.text.toString())
        assertEquals(listOf("10.0.0.1"), servers().map { it.dns1 })
    }

    @Test
    fun dohServerIsSavedAsEncrypted() {
        val https = LocalDnsServers.https()
        try {
            val url = "https://127.0.0.1:${https.address.port}/dns-query"
            val activity = open()
            // Index 1 selects the encrypted mode. The looper is idled so the change is applied
            // before inputSix is typed into.
            activity.findViewById<Spinner>(ResourceIdsG.modeSpinner).setSelection(1)
            shadowOf(Looper.getMainLooper()).idle()
            activity.type(ResourceIdsG.edtCustomName, "Encrypted")
            activity.type(ResourceIdsG.inputSix, url)
            activity.confirm()
            val saved = servers().single()
            assertEquals(listOf("Encrypted", url, true), listOf(saved.name, saved.httpAddress, saved.isEncryption))
        } finally {
            https.stop(0)
        }
    }

    @Test
    fun editingReplacesTheStoredServer() {
        // The stored server's id goes on the entity, so confirming replaces that entry. The
        // expected result is one server with the same id and the new name.
        runBlocking { ServerRepository.saveServer(CustomServerEntity().apply { name = "Home"; dns1 = address }) }
        val stored = servers().single()
        val entity = NewPublicServerEntity().apply {
            serverId = stored.serverId
            dnsEntry = DNSent("Home", RoutePortPair.parse(address), null, null, null)
        }
        val activity = open(
            Intent(RuntimeEnvironment.getApplication(), AddCoutomServerActivity::class.java)
                .putExtra("serverEntity", entity).putExtra("isCustomServerEdit", true)
        )
        assertEquals(address, activity.findViewById<EditText>(ResourceIdsG.edDns1).text.toString())
        activity.type(ResourceIdsG.edtCustomName, "Work")
        activity.confirm()
        assertEquals(listOf(stored.serverId to "Work"), servers().map { it.serverId to it.name })
    }
}
