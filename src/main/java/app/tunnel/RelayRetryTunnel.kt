/*
 * Restarts the tunnel proxy after failures, using exponential backoff. relayWithRetry launches a
 * coroutine that waits according to retryCount, registers an exception callback, then starts the
 * base proxy. On a failure the callback updates retryCount and lastFailureTime, which persist
 * across attempts, and schedules relayWithRetry again through onCleanup. Once maxRetries is
 * reached, the exception is rethrown.
 */
package app.tunnel

import android.net.VpnService
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.DatagramSocket
import java.net.Socket
import kotlin.math.min
import kotlin.math.pow

class RelayRetryTunnel : AbstractTunnelProxy {
    /**
     * Upper bound for the delay between retries
     */
    private val maxDelayMs: Long = 3500
    private val resetIntervalMs: Int = 60 * 1000 // 1 min
    private val baseDelayMs: Int = 100
    private var lastFailureTime: Long? = null
    /**
     * -1 marks the first start, which skips the delay.
     */
    private var retryCount = -1
    var maxRetries = 8

    constructor(
        packetProxy: TunnelListener, trafficStats: TrafficStats = TrafficStats(0, 0),
        vpnService: VpnService, logger: AbstractLogger?,
        exceptionLogger: ExceptionLogger?
    ) : this(
        packetProxy, trafficStats, object : SocketProtector {
            // VpnService.protect keeps these sockets' traffic outside the VPN.
            override fun protectDatagram(socket: DatagramSocket) {
                vpnService.protect(socket)
            }

            override fun protectSocket(socket: Socket) {
                vpnService.protect(socket)
            }
        }, logger, exceptionLogger
    )

    constructor(
        packetProxy: TunnelListener,
        trafficStats: TrafficStats,
        socketProtector: SocketProtector,
        logger: AbstractLogger?,
        exceptionLogger: ExceptionLogger?
    ) : super(packetProxy, trafficStats, socketProtector, logger, exceptionLogger)


    fun relayWithRetry(readEnd: ParcelFileDescriptor, writeEnd: ParcelFileDescriptor) {

        GlobalScope.launch {

            // Exponential backoff, capped at maxDelayMs
            val delay = min(maxDelayMs, (baseDelayMs * 2.0.pow(retryCount.toDouble())).toLong())

            if (retryCount >= 0) delay(delay)

            addExceptionCallback {

                // Interruptions and stops neither count as failures nor trigger a retry.
                if (it is InterruptedException || stopped) return@addExceptionCallback

                val lastFailureTime = lastFailureTime

                // A failure long after the previous one does not count against the limit
                if (lastFailureTime != null && System.currentTimeMillis() - lastFailureTime >= resetIntervalMs)
                    // Offsets the following increment, so a failure at least one minute after the
                    // previous one leaves retryCount unchanged.
                    retryCount--

                this@RelayRetryTunnel.lastFailureTime = System.currentTimeMillis()

                retryCount++

                if (retryCount >= maxRetries) throw it

                // The restart waits until cleanup of the failed run.
                onCleanup {
                    relayWithRetry(readEnd, writeEnd)
                }
            }

            // Moves the first start from -1 to 0, so the first failure raises retryCount to 1.
            if (retryCount < 0) retryCount++

            if (stopped) return@launch

            super.startProxy(readEnd, writeEnd)
        }
    }

}
