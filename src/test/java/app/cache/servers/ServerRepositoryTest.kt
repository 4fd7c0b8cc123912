/*
 * Tests ServerRepository's custom server store against a real DataStore under Robolectric. setUp
 * gives the repository the test application and resets the stored list to the default message, so
 * each test starts with no servers. save builds an entity from a name, a primary DNS address and
 * an optional server id. The tests cover id assignment, replacement by id, removal by id or name,
 * and the name check. They also cover a byte round trip through CustomServerListSerializer.
 */
package app.cache.servers

import android.app.Application
import com.tool.optimizer.dnschange.datasource.proto.CustomServerList
import com.tool.optimizer.dnschange.entity.CustomServerEntity
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import serializer.CustomServerListSerializer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerRepositoryTest {

    @Before
    fun setUp() = runBlocking<Unit> {
        ServerRepository.context = RuntimeEnvironment.getApplication()
        ServerRepository.getPreference().updateData { CustomServerList.getDefaultInstance() }
    }

    private suspend fun save(name: String, dns1: String, id: String = "") =
        ServerRepository.saveServer(CustomServerEntity().also { it.name = name; it.dns1 = dns1; it.serverId = id })

    @Test
    fun savedServerIsReadBackAndSavingItsIdReplacesIt() = runBlocking<Unit> {
        save("Home", "192.168.1.1")
        val home = ServerRepository.readServers().single()
        assertEquals("192.168.1.1", home.dns1)
        // A server saved without an id gets one assigned.
        assertTrue(home.serverId.isNotEmpty())

        // An id that is not stored is not kept: Office is added as a new server with another id,
        // while saving with Home's id replaces Home.
        save("Office", "10.0.0.1", "no-such-id")
        save("Home 2", "192.168.1.2", home.serverId)
        val servers = ServerRepository.readServers()
        // Home 2 takes Home's place at the front, and Office follows it.
        assertEquals(listOf("Home 2", "Office"), servers.map { it.name })
        assertEquals(home.serverId, servers[0].serverId)
        assertNotEquals("no-such-id", servers[1].serverId)

        // what the store writes to customServer.pb reads back the same
        val list = ServerRepository.getPreference().data.first()
        // Writing the stored message to bytes and reading them back must give an equal message.
        val bytes = ByteArrayOutputStream().also { CustomServerListSerializer.writeTo(list, it) }.toByteArray()
        assertEquals(list, CustomServerListSerializer.readFrom(bytes.inputStream()))
    }

    @Test
    fun serversAreRemovedByIdOrNameAndNamesAreChecked() = runBlocking<Unit> {
        save("A", "1.1.1.1")
        save("B", "8.8.8.8")
        save("C", "9.9.9.9")
        assertTrue(ServerRepository.checkServerNameExists("B"))
        assertFalse(ServerRepository.checkServerNameExists("Z"))
        // An empty name matches nothing, even though servers exist.
        assertFalse(ServerRepository.checkServerNameExists(""))

        ServerRepository.removeServerById(ServerRepository.readServers().first { it.name == "A" }.serverId)
        ServerRepository.removeServerByName("B")
        // Removing a name that is not stored changes nothing and does not throw.
        ServerRepository.removeServerByName("missing")
        assertEquals(listOf("C"), ServerRepository.readServers().map { it.name })
        assertFalse(ServerRepository.checkServerNameExists("B"))
    }
}
