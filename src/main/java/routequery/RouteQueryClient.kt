package routequery

import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import org.minidns.record.Record
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

/**
 * One DNS query over UDP to the server at [route] (an address), as RouteQueryHelper asks it to
 * test whether a server answers.
 */
class RouteQueryClient(private val route: String) {

    /** Asks [name] of [type] and [clazz] at the route's [port]; an answer that isn't NO_ERROR is not a success. */
    @Throws(IOException::class)
    fun query(name: String, type: Record.TYPE, clazz: Record.CLASS, recursionDesired: Boolean, port: Int): QueryResult {
        // The id falls in 0 to 65534; 65535 never comes up because random() stays below 1.
        val query = DnsMessage.builder().setId((Math.random() * 65535).toInt()).setRecursionDesired(recursionDesired)
            .setQuestion(Question(name, type, clazz)).build()
        // Each receive waits up to 3 s. A timeout throws SocketTimeoutException, an IOException,
        // and there is no retry.
        DatagramSocket().use { socket ->
            socket.soTimeout = TIMEOUT_MS
            val bytes = query.toArray()
            socket.send(DatagramPacket(bytes, bytes.size, InetSocketAddress(route, port)))
            // Allows 1500 bytes per datagram; a longer answer is cut off and may fail to parse.
            val packet = DatagramPacket(ByteArray(1500), 1500)
            var answer: DnsMessage
            // Packets with another id, e.g. late answers to earlier queries, are skipped. Each
            // wait restarts the timeout.
            do {
                socket.receive(packet)
                // Only the received length is copied, because the buffer is reused.
                answer = DnsMessage(packet.data.copyOf(packet.length))
            } while (answer.id != query.id)
            // Any other code, such as NXDOMAIN, reports failure but still returns the answer
            // records.
            return QueryResult(answer.responseCode == DnsMessage.RESPONSE_CODE.NO_ERROR, QueryResult.Data(answer.answerSection))
        }
    }

    private companion object {
        const val TIMEOUT_MS = 3000
    }
}

/** The outcome of a RouteQueryClient query: whether it succeeded and the answer records. */
class QueryResult(val isSuccess: Boolean, val data: Data) {
    class Data(@JvmField val items: List<Any?>)
}
