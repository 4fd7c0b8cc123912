/*
 * Base for answers that wrap a stream or datagram socket; the constructor rejects any other
 * Closeable.
 */
package app.tunnel

import java.io.Closeable
import java.net.DatagramSocket
import java.net.Socket
import java.net.SocketException

@Suppress("MemberVisibilityCanBePrivate")
abstract class AbstractSocketAnswer(
	token: IndexedValue,
	val socket: Closeable,
	val bufferSize: Int = 4096
): FutureAnswer(token)
{
	var closed = false
	init
	{
		if (socket !is Socket && socket !is DatagramSocket)
			throw IllegalArgumentException("Expected DatagramSocket or Socket, but got ${socket::class.java.simpleName}")
	}
	override fun cancel()
	{
		if (!closed)
		{
			// Set before closing, so a repeated cancel returns early and close runs at most once.
			closed = true
			try { socket.close() } catch (_: SocketException) {}
		}
	}
}
