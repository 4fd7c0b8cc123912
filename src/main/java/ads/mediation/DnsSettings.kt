package ads.mediation

import android.content.Context
import android.net.ConnectivityManager
import com.tool.optimizer.dnschange.database.entities.RoutePortPair

/** The device's own DNS settings, as the active network reports them. */
object DnsSettings {
    /**
     * index is the position in the active network's DNS server list; DNS1 is the first.
     */
    enum class DnsProvider(private val index: Int) {
        DNS1(0);

        /** This DNS server of the active network on port 53; RoutePortPair.none() when there is none. */
        fun getPair(context: Context): RoutePortPair {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val servers = manager.getLinkProperties(manager.activeNetwork)?.dnsServers.orEmpty()
            // No active network, no link properties or too few servers all give none().
            return servers.getOrNull(index)?.hostAddress?.let { RoutePortPair(it) } ?: RoutePortPair.none()
        }
    }
}
