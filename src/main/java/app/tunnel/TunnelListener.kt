/*
 * Base for tunnel event callbacks. attach stores the PacketBuffer reachable through tunnelHandle,
 * which can be read from outside but changed only by attach or clearTunnelHandle.
 */
package app.tunnel

import java.net.SocketException

abstract class TunnelListener
{
	var tunnelHandle: PacketBuffer? = null
		private set
	abstract fun onFailure(answer: FutureAnswer, error: Throwable?)
	open fun attach(tunnelHandle: PacketBuffer) { this.tunnelHandle = tunnelHandle }
	@Throws(SocketException::class)
	abstract fun onPacket(token: IndexedValue, packet: ByteArray)
	open fun clearTunnelHandle() { tunnelHandle = null }
	abstract fun onAnswer(token: IndexedValue, answer: ReceivedAnswer)
	open fun onStop() {}
}
