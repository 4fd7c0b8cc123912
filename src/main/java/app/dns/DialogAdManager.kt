package app.dns

import app.tunnel.FutureAnswer
import app.tunnel.IndexedValue
import app.tunnel.ReceivedAnswer
import app.tunnel.TunnelListener
import org.minidns.dnsmessage.DnsMessage
import org.minidns.record.Record
import java.io.IOException

/**
 * The DNS packet proxy: reads the device's UDP DNS queries, answers what the local resolver knows,
 * hands the rest to the first handle that takes it (the last handle, the upstream, takes the
 * others) and queues each answer, or a SERVFAIL when the handle fails, as a UDP packet back to the
 * device. Every answered or failed query is reported to [queryListener].
 */
open class DialogAdManager(
    private val handles: List<DataPoint>,
    var queryListener: QueryListener?,
    private val settingBinding: SettingBinding?,
    private val dnsResolver: DnsResolver?,
    private val dnsCache: DnsCache?
) : TunnelListener() {

    fun interface QueryListener {
        /**
         * [ipv6] is true for an AAAA question; [failure] is set when no upstream answer came.
         */
        fun onQuery(host: String, ipv6: Boolean, answer: DnsMessage, failure: Throwable?)
    }

    private class Pending(val packet: IpPacket, val query: DnsMessage, val handle: DataPoint)

    init {
        /**
         * Every handle gets a back reference to this proxy; forward needs it to reach the tunnel.
         */
        handles.forEach { it.setPacketProxy(this) }
    }

    override fun onPacket(token: IndexedValue, packet: ByteArray) {
        val ipPacket = IpPacket.parse(packet) ?: return
        // Packets that are not UDP get no reply.
        val udp = ipPacket.transportHeader as? UdpHeader ?: return
        // A payload that does not parse as DNS is dropped without a reply.
        val query = try {
            DnsMessage(udp.payload)
        } catch (e: IOException) {
            return
        }
        val question = query.question ?: return
        val resolver = dnsResolver
        // The local resolver goes first; any question it claims never reaches a handle.
        if (resolver != null && resolver.canHandle(question)) {
            val answer = query.getResponseBuilder(DnsMessage.RESPONSE_CODE.NO_ERROR)
            if (!resolver.skipAnswers) answer.addAnswers(resolver.lookupRecords(question))
            reply(ipPacket, query, answer.build(), null)
            return
        }
        // When no handle takes the query, the last one does. An empty handle list makes last()
        // throw.
        val handle = handles.firstOrNull {
            it.isEnabled && it.shouldBypass(ipPacket.destinationAddress, udp.destinationPort) && it.matchesSearchDomain(query)
        } ?: handles.last()
        // The pending entry is stored before the query is sent, so an answer that arrives at once
        // still finds it.
        tunnelHandle?.storeData(token, Pending(ipPacket, query, handle))
        handle.query(token, query, udp, handle.resolveDestination(ipPacket.destinationAddress, udp.destinationPort))
    }

    override fun onAnswer(token: IndexedValue, answer: ReceivedAnswer) {
        // With no pending entry for the token, the answer is dropped.
        val pending = tunnelHandle?.takeData(token) as? Pending ?: return
        val response = try {
            // The copy trims the buffer to the bytes actually received.
            DnsMessage(answer.rawResponse.copyOf(answer.bytesTransferred))
        } catch (e: IOException) {
            // An answer that does not parse becomes SERVFAIL, and the parse error goes to the
            // listener.
            reply(pending.packet, pending.query, pending.query.getResponseBuilder(DnsMessage.RESPONSE_CODE.SERVER_FAIL).build(), e)
            return
        }
        val answerMessage = if (pending.handle.isBlocked(response)) {
            pending.query.getResponseBuilder(DnsMessage.RESPONSE_CODE.NX_DOMAIN).build()
        } else {
            pending.handle.onResponse(response).let { dnsResolver?.filterResponse(it) ?: it }
        }
        reply(pending.packet, pending.query, answerMessage, null)
    }

    override fun onFailure(answer: FutureAnswer, error: Throwable?) {
        val pending = tunnelHandle?.takeData(answer.getDeviceWriteToken()) as? Pending ?: return
        pending.handle.onError(answer, error)
        reply(
            pending.packet, pending.query, pending.query.getResponseBuilder(DnsMessage.RESPONSE_CODE.SERVER_FAIL).build(),
            error ?: IllegalStateException("No answer from ${pending.handle.describe()}")
        )
    }

    override fun onStop() {
        // The handles are closed first, which clears their proxy references; the resolver is
        // closed after them.
        handles.forEach { it.close() }
        dnsResolver?.close()
    }

    private fun reply(packet: IpPacket, query: DnsMessage, answer: DnsMessage, failure: Throwable?) {
        tunnelHandle?.enqueuePacket(packet.reply(answer.toArray()))
        // The AAAA flag tells the listener whether the question was for IPv6.
        queryListener?.onQuery(query.question.name.toString(), query.question.type == Record.TYPE.AAAA, answer, failure)
    }
}
