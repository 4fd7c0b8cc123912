/*
 * Holds byte, packet and socket counters that callers such as PacketBuffer update by writing the
 * fields directly. It also keeps smoothed transmit and receive figures. Each is an exponential
 * average that starts from the first sample and clamps each later sample to between 0.3 and 1.75
 * times the current value.
 */
package app.tunnel

import kotlin.math.max
import kotlin.math.min

open class TrafficStats(
	var totalBytesRx: Long = 0L,
	var totalBytesTx: Long = 0L,
	var dataBytesRx: Long = 0L,
	var dataBytesTx: Long = 0L,
	var packetsReceivedFromDevice: Long = 0L,
	var packetsSentToDevice: Long = 0L,
	var packetsQueuedToDevice: Long = 0L,
	var bytesFromDevice: Long = 0L,
	var bytesSentToDevice: Long = 0L,
	var bytesQueuedToDevice: Long = 0L,
	var openSockets: Long = 0L,
	var totalSockets: Long = 0L)
{
	var tunnel: PacketBuffer? = null
	var smoothedTx = 0L
	var smoothedRx = 0L
	var pendingBytes = 0L
	override fun toString() =
		"TrafficStats(totalBytesTx=$totalBytesTx, dataBytesRx=$dataBytesRx, dataBytesTx=$dataBytesTx, totalBytesRx=$totalBytesRx, " +
		"openSockets=$openSockets, totalSockets=$totalSockets, packetsSentToDevice=$packetsSentToDevice," +
		" packetsQueuedToDevice=$packetsQueuedToDevice, packetsReceivedFromDevice=$packetsReceivedFromDevice, " +
		"bytesFromDevice=$bytesFromDevice, bytesQueuedToDevice=$bytesQueuedToDevice, bytesSentToDevice=$bytesSentToDevice)"
	fun smoothTx(bytes: Long) {
		// With smoothedTx 1000, a sample of 5000 is clamped to 1750, giving 350 + 800 = 1150. A
		// sample of 0 is raised to 300, giving 60 + 800 = 860. If the average ever reaches 0, the
		// next sample is taken as is.
		smoothedTx = if (smoothedTx == 0L) bytes
		else (max(min(bytes, (smoothedTx * 1.75).toLong()), (smoothedTx * 0.3).toLong()) * 0.2 + smoothedTx * 0.8).toLong()
	}
	fun smoothRx(bytes: Long) {
		smoothedRx = if (smoothedRx == 0L) bytes
		else (max(min(bytes, (smoothedRx * 1.75).toLong()), (smoothedRx * 0.3).toLong()) * 0.2 + smoothedRx * 0.8).toLong()
	}
}
