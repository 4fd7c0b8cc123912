/*
 * Sends each DNS query as an HTTP POST to a DoH server on a thread pool and delivers the reply
 * through a DohCallback registered with the packet proxy's tunnel. The worker and the callback
 * share only a ReportResult: the worker writes data, exception or ioException and then sets
 * finished, and the callback reads those fields when polled. The companion holds a registry of
 * preset servers, which populateServers fills asynchronously when the companion is first
 * initialised.
 */
package app.dns2

import app.dns.DataPoint
import app.dns.DialogAdManager
import app.dns.DnsServer
import app.dns.TransportHeader
import app.dns.UpstreamAddress
import app.net.StreamUtils
import dns.doh.SpeedTestListener
import org.minidns.dnsmessage.DnsMessage
import app.tunnel.IndexedValue
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Level

abstract class DohTransport(private val serverConfigurations: List<QuicUpstreamAddress>, private val connectTimeout: Int, private val engine: SpeedTestListener) : DataPoint() {

    /**
     * Idle threads above the three core ones exit after five seconds. Because the queue is
     * unbounded, tasks wait for a core thread once all three are busy.
     */
    private val executor = ThreadPoolExecutor(3, 15, 5000L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    /**
     * This is always the first configured address, and an empty list throws
     * IndexOutOfBoundsException at construction.
     */
    private var currentServer = serverConfigurations[0]
    private var packetProxy: DialogAdManager? = null

    override fun setPacketProxy(packetProxy: DialogAdManager) {
        this.packetProxy = packetProxy
    }

    override fun close() {
        packetProxy = null
        // shutdownNow interrupts running requests and drops queued ones, so their callbacks never
        // get finished set.
        executor.shutdownNow()
    }

    override fun query(deviceWriteToken: IndexedValue, dnsMessage: DnsMessage, originalEnvelope: TransportHeader, realDestination: UpstreamAddress) {
        executor.execute {
            val url = URL(currentServer.toUrlString(false))
            val dataHolder = ReportResult()
            var connection: HttpURLConnection? = null
            var connectionOpened = false
            try {
                connection = engine.openConnection(url) as HttpURLConnection
                // The callback is registered before any network I/O, so the tunnel can poll it
                // while the request is in flight. The message id lets it restore the query's
                // transaction id. Without a packet proxy the request still runs, but its result
                // goes nowhere.
                packetProxy?.tunnelHandle?.registerSocket(DohCallback(deviceWriteToken, dataHolder, dnsMessage.id))
                connection.setConnectTimeout(connectTimeout)
                connection.setRequestMethod("POST")
                connection.setRequestProperty("Content-Type", "application/dns-message")
                connection.setRequestProperty("Accept", "application/dns-message")
                connection.setDoOutput(true)
                // The read timeout is 1.5 times the connect timeout, truncated: 1000 ms gives 1500
                // and 333 gives 499.
                connection.setReadTimeout((connectTimeout * 1.5).toInt())
                // This flag is set only once the connection is configured, so the finally block
                // touches inputStream only for requests that got this far.
                connectionOpened = true
                val outputStream = connection.outputStream
                outputStream.write(dnsMessage.toArray())
                outputStream.flush()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val responseData = connection.inputStream.readBytes()
                    // An empty 200 body becomes null data plus an exception, so it is reported as
                    // a failure rather than an empty answer.
                    dataHolder.data = if (responseData.isNotEmpty()) responseData else null
                    if (dataHolder.data == null) {
                        dataHolder.exception = IllegalStateException("Server returned empty body")
                    }
                } else {
                    // For 4xx and 5xx statuses, getInputStream throws IOException, so those
                    // responses land in the IOException branch below.
                    connection.inputStream.readBytes()
                    dataHolder.exception = IllegalStateException("Server returned status code $responseCode")
                }
            } catch (error: IOException) {
                // Drain the error stream so the connection can be reused
                try {
                    connection?.errorStream?.let { errorStream ->
                        errorStream.readBytes()
                        errorStream.close()
                    }
                } catch (ignore: Throwable) {
                }
                dataHolder.ioException = error
            } catch (error: Exception) {
                // Other failures are only logged. The holder gets neither data nor an error, so
                // the callback's result later reports that it has no data.
                packetProxy?.tunnelHandle?.proxy?.options?.logException(error, false, Level.INFO)
            } finally {
                try {
                    if (connectionOpened) {
                        connection?.inputStream?.let { StreamUtils.closeQuietly(it) }
                    }
                } catch (ignore: Throwable) {
                }
            }
            // finished is set on every path, including failures, and marks that the task has
            // finished writing dataHolder.
            dataHolder.finished = true
        }
    }

    /**
     * Preset servers are keyed by numeric id. The map is filled on a background coroutine, so it
     * is complete only once knownServersPopulated reads true.
     */
    companion object {
        val servers = HashMap<Int, DnsServer>()
        var knownServersPopulated = AtomicBoolean(false)

        init {
            populateServers(this::addServer, knownServersPopulated)
        }

        fun addServer(id: Int, server: DnsServer) {
            if (servers.containsKey(id)) {
                throw IllegalStateException("ID already in use: $id")
            }
            servers[id] = server
        }
    }
}
