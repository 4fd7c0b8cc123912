/*
 * Holds a ring of 100 packet slots waiting to go to the device and a parallel table of data stored
 * per token. Socket registration goes to the forwarded packet store, and socket protection goes to
 * the environment. Tokens, read positions and write positions are counters taken modulo the
 * capacity, so the 101st token reuses slot 0. Enqueuing and registering also update the shared
 * TrafficStats.
 */
package app.tunnel

import java.net.DatagramSocket
import java.net.Socket

class PacketBuffer(proxy: TunnelEnvironment, forwardedPacketStore: ForwardedPacketStore, val trafficStats: TrafficStats)
{
	private val tokenData: Array<Any?>
	private val bufferedPackets: Array<ByteArray?>
	private val capacity = 100
	@Volatile
	private var tokenCounter: Int = 0
	var forwardedPacketStore: ForwardedPacketStore? = forwardedPacketStore
	var proxy: TunnelEnvironment? = proxy
	@Volatile
	var threadSafe: Boolean = true // when set, enqueuePacket writes under a lock
	@Volatile
	var readIndex: Int = 0
	@Volatile
	var writeIndex: Int = 0
	init
	{
		tokenData = arrayOfNulls(capacity)
		bufferedPackets = arrayOfNulls(capacity)
	}
	fun registerSocket(answer: FutureAnswer)
	{
		forwardedPacketStore?.addAnswer(answer)
		trafficStats.openSockets++
		trafficStats.totalSockets++
	}
	fun unregisterSocket(answer: FutureAnswer)
	{
		forwardedPacketStore?.cancelAnswer(answer)
		removeData(answer.getDeviceWriteToken())
		trafficStats.openSockets--
	}
	fun reset(removeReferences: Boolean)
	{
		tokenData.fill(null)
		bufferedPackets.fill(null)
		// With removeReferences false, the store and environment stay attached and only the
		// buffered contents are cleared.
		if (removeReferences)
		{
			proxy = null
			forwardedPacketStore = null
		}
	}
	fun takeData(token: IndexedValue): Any?
	{
		val data = tokenData[token.value]
		tokenData[token.value] = null
		return data
	}
	/**
	 * The counter only grows, so a counter of 250 yields slot 50.
	 */
	fun newToken() =
		IndexedValue(tokenCounter++ % capacity)
	fun dequeuePacket(): ByteArray?
	{
		// Returns the slot at readIndex mod 100 and clears it, so each queued packet comes out
		// once; an empty slot yields null.
		val index = readIndex++ % capacity
		val packet = bufferedPackets[index]
		bufferedPackets[index] = null
		return packet
	}
	fun protectDatagram(socket: DatagramSocket) { proxy?.protectDatagram(socket) }
	fun protectSocket(socket: Socket) { proxy?.protectSocket(socket) }
	fun removeData(token: IndexedValue) { tokenData[token.value] = null }
	fun enqueuePacket(packet: ByteArray)
	{
		// Empty packets are dropped without moving writeIndex or touching the counters.
		if (packet.isNotEmpty())
		{
			if (threadSafe)
				synchronized(bufferedPackets) { bufferedPackets[writeIndex++ % capacity] = packet }
			else
				bufferedPackets[writeIndex++ % capacity] = packet
			trafficStats.packetsQueuedToDevice++
			trafficStats.bytesQueuedToDevice += packet.size
		}
	}
	/**
	 * Compares the raw counters rather than slot positions, so it is true while writes outnumber
	 * reads.
	 */
	fun hasPackets() = readIndex != writeIndex
	fun storeData(token: IndexedValue, data: Any) { tokenData[token.value] = data }
}
