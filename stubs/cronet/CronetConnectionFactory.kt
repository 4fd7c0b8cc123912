// Stand-in for the Cronet HTTP/3 (QUIC) engine, which no registry serves here: connections are
// plain HttpURLConnections to the same URL, so the HTTP/3 transport's own request logic runs over
// HTTPS instead of QUIC.
package cronet

import android.content.Context
import app.dns2.QuicUpstreamAddress
import dns.doh.SpeedTestListener
import java.net.URL
import java.net.URLConnection

class CronetConnectionFactory(context: Context, flag: Boolean, vararg addresses: QuicUpstreamAddress) : SpeedTestListener() {
    override fun openConnection(url: URL): URLConnection = url.openConnection()

    override fun shutdown() {}

    companion object {
        fun isAvailable() = true
    }
}
