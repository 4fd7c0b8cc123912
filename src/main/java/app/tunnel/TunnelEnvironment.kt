/*
 * Gives tunnel code one place to protect sockets by handing them to an optional SocketProtector;
 * without one, the calls do nothing.
 */
package app.tunnel

import java.net.DatagramSocket
import java.net.Socket

@Suppress("MemberVisibilityCanBePrivate")
abstract class TunnelEnvironment(val protector: SocketProtector?, val logger: AbstractLogger?, val options: ExceptionLogger?)
{
	fun protectDatagram(socket: DatagramSocket) { protector?.protectDatagram(socket) }
	fun protectSocket(socket: Socket) { protector?.protectSocket(socket) }
	interface SocketProtector
	{
		fun protectDatagram(socket: DatagramSocket)
		fun protectSocket(socket: Socket)
	}
}
