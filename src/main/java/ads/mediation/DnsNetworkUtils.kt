package ads.mediation

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.dns.DnsServer
import app.dns2.QuicUpstreamAddress
import app.dns4.AddressGroup
import app.dns4.DnsManager
import app.dns4.addressGroupOf
import app.dns4.isServiceRunning
import app.server.json.ServerInfoAdapter
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import cronet.CronetConnectionFactory
import cronet.DnsProtocol
import dns.doh.DohConfig
import dns.doh.HttpsServerAdapter
import dns.doh.SpeedTestListener

/**
 * Utility object for DNS network operations, server conversions, and VPN service detection.
 */
object DnsNetworkUtils {

    /**
     * Converts this [DnsServer] to its corresponding [DnsProtocol].
     *
     * @return The protocol type (DOH, DOT, or DOQ).
     */
    fun DnsServer.toProtocol(): DnsProtocol = DnsProtocol.fromServer(this)

    /**
     * Checks if the DNS-over-VPN service is currently running.
     *
     * @return `true` if the DohtqDnsVpnService is active.
     */
    fun isVpnServiceRunning(): Boolean {
        // Checks the service by class against the app-wide context, so the answer reflects the
        // whole process.
        return AppContextHolder.context.isServiceRunning(DohtqDnsVpnService::class.java)
    }

    /**
     * Checks whether the given [network] uses the VPN transport.
     */
    fun ConnectivityManager.hasVpnTransport(network: Network): Boolean {
        // Returns null for an unknown or disconnected network, which is treated as no VPN
        // transport.
        val capabilities = getNetworkCapabilities(network)
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * Creates a new DNS connection when the connection factory is available.
     *
     * @param context Android context.
     * @param flag Passed through to the connection factory.
     * @param addresses DNS upstream addresses.
     * @return A [SpeedTestListener] instance, or `null` if the factory is not available.
     */
    fun newConnection(context: Context, flag: Boolean, vararg addresses: QuicUpstreamAddress): SpeedTestListener? {
        // Null is returned rather than throwing, so callers must handle a missing factory.
        if (CronetConnectionFactory.isAvailable())
            return CronetConnectionFactory(context, flag, *addresses)
        return null
    }
    /**
     * Serializes this [DnsServer] to a JSON string.
     *
     * @return JSON representation.
     */
    fun DnsServer.serialize(): String {
        return when (toProtocol()) {
            // The cast assumes every server reporting DOH is a DohConfig; another type would throw
            // ClassCastException.
            DnsProtocol.DOH -> HttpsServerAdapter().toJson(this as DohConfig)
            // The when has no else branch, so adding a protocol value makes this fail to compile
            // until handled.
            DnsProtocol.DOT, DnsProtocol.DOQ -> ServerInfoAdapter().toJson(this)
        }
    }
    /**
     * Returns the [AddressGroup] built for [DnsManager] with the app context.
     */
    fun createDnsScope(): AddressGroup {
        return addressGroupOf(DnsManager, AppContextHolder.context)
    }
}
