package dns.doh

import java.net.URL
import java.net.URLConnection

/**
 * An HTTP engine that opens connections for the transports (the HTTP/3 one, see cronet).
 */
abstract class SpeedTestListener {
    abstract fun openConnection(url: URL): URLConnection
    /**
     * Releases the engine behind openConnection.
     */
    abstract fun shutdown()
}
