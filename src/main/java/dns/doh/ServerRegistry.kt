/*
 * Sends DNS queries to a DNS-over-HTTPS server on a thread pool. query hands each message to
 * sendDnsQuery, which builds the URL from the current server's config and opens a connection
 * through the optional SpeedTestListener or a Firebase-instrumented URLConnection. It then sends
 * GET or POST and stores the body or failure in a ReportResult, whose tracker is registered with
 * the packet proxy's tunnel handle. The companion holds a global id-to-DohConfig map filled once
 * by registerServers, and withServers waits for its ready flag. setPacketProxy must precede
 * queries for socket protection and registration to happen, and close drops the proxy and stops
 * the pool.
 */
package dns.doh

import app.dns.DataPoint
import app.dns.DialogAdManager
import app.dns.TransportHeader
import app.dns.UpstreamAddress
import app.dns3.DnsSocketFactory
import app.dns2.ReportResult
import app.net.StreamUtils.closeQuietly
import app.tunnel.IndexedValue
import org.minidns.dnsmessage.DnsMessage
import java.io.IOException
import java.net.HttpURLConnection
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Level
import javax.net.ssl.HttpsURLConnection
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import kotlin.io.readBytes

abstract class ServerRegistry(
    private val serverConfigurations: List<DnsClient>,
    private val timeoutMillis: Long,
    private val connectionFactory: SpeedTestListener?
) : DataPoint() {
    
    /**
     * Holds every configured server's addresses; only used by the socket factory built when there
     * is no connectionFactory.
     */
    private val proxyPool = ServerAddressPool(serverConfigurations.map { it.resolverconfig().addresses() })
    /**
     * With an unbounded LinkedBlockingQueue, extra threads are only made when the queue rejects a
     * task, so in practice at most the 3 core threads run and the rest wait in the queue.
     */
    private val executor = ThreadPoolExecutor(3, 15, 5000L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    /**
     * Always the first configuration, since nothing in this class reassigns it; an empty list
     * makes construction throw.
     */
    private var currentServer: DnsClient = serverConfigurations[0]
    private var packetProxy: DialogAdManager? = null
    
    companion object {
        val servers = HashMap<Int, DohConfig>()
        private var ready = AtomicBoolean(false)

        init {
            // Runs once, when the companion is first used; a repeated id makes addServer throw.
            registerServers(object : (Int, DohConfig) -> Unit {
                override fun invoke(id: Int, server: DohConfig) {
                    addServer(id, server)
                }
            }, ready)
        }

        fun <T> withServers(timeout: Int = -1, block: (Map<Int, DohConfig>) -> T): T {
            val startTime = System.currentTimeMillis()
            // Polls every 1 ms (1,000,000 ns). A timeout of -1 waits until ready; otherwise, e.g.
            // with 200, after about 200 ms the block runs on whatever is registered so far.
            while (!ready.get() && (timeout == -1 || System.currentTimeMillis() - startTime < timeout)) {
                java.util.concurrent.locks.LockSupport.parkNanos(1000000L)
            }
            return block(servers)
        }

        private fun addServer(id: Int, server: DohConfig) {
            if (servers.containsKey(id)) {
                throw IllegalStateException("ID already in use: $id")
            }
            servers[id] = server
        }

        private fun sendDnsQuery(registry: ServerRegistry, dnsMessage: DnsMessage, realDestination: UpstreamAddress, deviceWriteToken: IndexedValue) {
            val url = registry.getCurrentServer().resolverconfig().buildUrl(dnsMessage, realDestination)
            var connection: HttpURLConnection? = null
            val identity = ReportResult()

            var socketFactory: DnsSocketFactory? = null
            // Without a factory, each new socket is protected from the tunnel and tracked by a
            // CoroutineLauncher as it is created; with one, a PendingQuery is registered up front
            // instead.
            if (registry.connectionFactory == null) {
                socketFactory = object : DnsSocketFactory(registry.proxyPool) {
                    override fun configureSocket(socket: java.net.Socket) {
                        registry.getPacketProxy()?.tunnelHandle?.protectSocket(socket)
                        registry.getPacketProxy()?.tunnelHandle?.registerSocket(CoroutineLauncher(deviceWriteToken, socket, identity, registry.getCurrentServer().id(), dnsMessage.id))
                    }
                }
            } else {
                registry.getPacketProxy()?.tunnelHandle?.registerSocket(PendingQuery(deviceWriteToken, identity, registry.getCurrentServer().id(), dnsMessage.id))
            }

            // Set once the request has been sent; only then is the response stream closed afterwards
            var connected = false
            try {
                connection = if (registry.connectionFactory != null) {
                    registry.connectionFactory.openConnection(url) as HttpURLConnection
                } else {
                    FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                }
                // The cast requires an HTTPS URL whenever the custom socket factory is in use.
                if (socketFactory != null) {
                    (connection as HttpsURLConnection).sslSocketFactory = socketFactory
                }
                connection.connectTimeout = registry.timeoutMillis.toInt()

                if (registry.getCurrentServer().isPost()) {
                    // With no payload for this message, the method returns before any request is
                    // made.
                    val payload = registry.getCurrentServer().dataSource()?.lookup(dnsMessage, realDestination) ?: return
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("Content-Type", registry.getCurrentServer().contentType())
                    connection.doOutput = true
                    val accept = payload.accept()
                    if (accept != null) {
                        connection.setRequestProperty("Accept", accept)
                    }
                    // Read timeout is 1.5 times the connect timeout, e.g. 4000 ms gives 6000 ms.
                    connection.readTimeout = (registry.timeoutMillis * 1.5).toInt()
                    // Set before the body is written so the finally block still closes the input
                    // stream if the write fails.
                    connected = true
                    val outputStream = connection.outputStream
                    outputStream.write(payload.payload())
                    outputStream.flush()
                } else {
                    connection.requestMethod = "GET"
                    connected = true
                    connection.connect()
                }

                val responseCode = connection.responseCode
                if (responseCode == 200) {
                    val result = connection.inputStream.readBytes()
                    // An empty 200 body is stored as null data plus an exception, so readers see a
                    // failure either way.
                    identity.data = if (result.isNotEmpty()) result else null
                    if (identity.data == null) {
                        identity.exception = IllegalStateException("Server returned empty body")
                    }
                } else {
                    // For status codes of 400 and up, getInputStream throws an IOException, so
                    // those land in the IOException branch instead of here.
                    connection.inputStream.readBytes()
                    identity.exception = IllegalStateException("Server returned status code $responseCode")
                }
            } catch (e: IOException) {
                // Drain the error stream
                try {
                    // Errors while draining are ignored so the original IOException is the one
                    // recorded.
                    connection?.errorStream?.let {
                        it.readBytes()
                        it.close()
                    }
                } catch (ignored: Throwable) {
                }
                identity.ioException = e
            } catch (e: Exception) {
                // Non-IO exceptions are only logged; the result gets neither data nor an
                // exception, only finished.
                registry.getPacketProxy()?.tunnelHandle?.proxy?.options?.logException(e, false, Level.INFO)
            } finally {
                if (connected) {
                    try {
                        connection?.inputStream?.let { closeQuietly(it) }
                    } catch (ignored: Throwable) {
                    }
                }
            }

            // Set after the data and exception fields, marking the result complete for whoever
            // polls it.
            identity.finished = true
        }
    }
    
    override fun setPacketProxy(packetProxy: DialogAdManager) {
        this.packetProxy = packetProxy
    }
    
    override fun close() {
        packetProxy = null
        // shutdownNow interrupts running queries and discards queued ones.
        executor.shutdownNow()
    }
    
    override fun query(deviceWriteToken: IndexedValue, dnsMessage: DnsMessage, originalEnvelope: TransportHeader, realDestination: UpstreamAddress) {
        // Returns at once; the answer reaches the caller only through the tracker registered in
        // sendDnsQuery.
        executor.execute {
            sendDnsQuery(this, dnsMessage, realDestination, deviceWriteToken)
        }
    }

    fun getCurrentServer(): DnsClient = currentServer

    fun getPacketProxy(): DialogAdManager? = packetProxy
}
