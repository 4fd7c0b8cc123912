/*
 * Wraps a stream or datagram socket so that it can be polled. The constructor gets a
 * ParcelFileDescriptor for the socket and puts its file descriptor into the StructPollfd that
 * getPollfd returns. Reading result does a blocking read and returns a ReceivedAnswer with the
 * bytes, or a FailedAnswer on IOException. cancel closes both the socket and the descriptor once.
 */
package app.tunnel

import android.annotation.SuppressLint
import android.os.ParcelFileDescriptor
import android.system.StructPollfd
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Socket
import java.net.SocketException
import java.util.Arrays

@SuppressLint("InlinedApi")
@Suppress("MemberVisibilityCanBePrivate")
open class PollableSocketAnswer(token: IndexedValue, val socket: Closeable, open val bufferSize: Int = 4096): FutureAnswer(token), PollSupplier
{
	val descriptor: ParcelFileDescriptor
	private val pollfd: StructPollfd
	override fun getPollfd() = pollfd
	var closed = false
	// These status getters return constants whatever the socket's state.
	override val isReady: Boolean get() = false
	override val error: Throwable? get() = null
	override val isDone: Boolean get() = false
	override val isComplete: Boolean get() = false
	// This is a getter, so each access reads from the socket again instead of returning a stored
	// value.
	override val result: IndexedItem get() =
		try {
			when (socket)
			{
				is Socket ->
				{
					val inputStream = socket.getInputStream()
					val dataInputStream = DataInputStream(inputStream)
					// Stream frames begin with a big-endian unsigned 16-bit length, so a frame
					// holds 0 to 65535 bytes. readFully blocks until every byte arrives, or throws
					// EOFException, which the IOException catch turns into a FailedAnswer.
					val dataLengthPrefix = dataInputStream.readUnsignedShort()
					val dataBuffer = ByteArray(dataLengthPrefix)
					dataInputStream.readFully(dataBuffer)
					val bytesRead = dataBuffer.size
					ReceivedAnswer(Arrays.copyOf(dataBuffer, bytesRead), bytesRead)
				}
				is DatagramSocket ->
				{
					// receive truncates a datagram longer than bufferSize. copyOf trims to
					// packet.length, so a 512-byte datagram in a 4096-byte buffer gives 512 bytes.
					val dataBuffer = ByteArray(bufferSize)
					val packet = DatagramPacket(dataBuffer, dataBuffer.size)
					socket.receive(packet)
					ReceivedAnswer(Arrays.copyOf(dataBuffer, packet.length))
				}
				else -> throw IllegalStateException()
			}
		}
		catch (exception: IOException)
		{
			FailedAnswer(exception)
		}
	init
	{
		if (socket !is Socket && socket !is DatagramSocket)
			throw IllegalArgumentException("Expected DatagramSocket or Socket, but got ${socket::class.java.simpleName}")
		descriptor = when (socket)
		{
			is Socket -> ParcelFileDescriptor.fromSocket(socket)
			is DatagramSocket -> ParcelFileDescriptor.fromDatagramSocket(socket)
			else -> throw IllegalStateException()
		}
		pollfd = StructPollfd().apply { fd = this@PollableSocketAnswer.descriptor.fileDescriptor }
	}
	override fun cancel()
	{
		if (!closed)
		{
			closed = true
			try { socket.close() } catch (_: SocketException) {}
			descriptor.close()
		}
	}
}
