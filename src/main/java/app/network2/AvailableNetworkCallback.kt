/*
 * Tracks connectivity for the system default network and publishes it to two LiveData holders: a
 * Boolean for whether any network is up, and the Network chosen for use. Each onAvailable adds the
 * network to a shared set and publishes a preferred entry picked from that set. onLost prunes the
 * set and reports loss only once the set is empty. Every transport check queries the
 * ConnectivityManager held by AppDataSource at call time, not the capabilities passed to the
 * callbacks.
 */
package app.network2

import app.dns4.debugLog
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.tool.optimizer.dnschange.datasource.AppDataSource

class AvailableNetworkCallback(
    val available: MutableLiveData<Boolean>,
    val networkType: MutableLiveData<Network>,
) : ConnectivityManager.NetworkCallback(), NetworkMonitor {
    /**
     * Networks reported available and not yet lost. Being a set, a repeated onAvailable for the
     * same network adds nothing.
     */
    var availableNetworks = mutableSetOf<Network>()

    /**
     * Returns null when the set is empty or no entry qualifies. The VPN fallback scans the whole
     * set, not only the usable list, so a network whose only transport is VPN (which
     * hasAnyTransport rejects) can still be chosen.
     */
    private fun findAvailableNetwork(): Network? {
        // Prefer a usable network that is not a VPN, otherwise fall back to any VPN network.
        val chooseNetwork =
            availableNetworks.filter { n -> hasAnyTransport(n) }.let { usableNetworks ->
                return@let usableNetworks
                    .firstOrNull { !hasTransport(it, 4 /* TRANSPORT_VPN */) }
                    ?: availableNetworks.firstOrNull { hasTransport(it, 4 /* TRANSPORT_VPN */) }
            }
        return chooseNetwork
    }

    /**
     * Both an exception and a network the manager no longer has capabilities for give false.
     */
    private fun hasTransport(network: Network, type: Int): Boolean {
        try {
            return AppDataSource.getInstance().connectivityManager
                ?.getNetworkCapabilities(network)?.hasTransport(type) == true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True when the network carries at least one of six physical transports. A null capabilities
     * object leaves every flag null, so the result is false.
     */
    private fun hasAnyTransport(network: Network) = try {
        val capabilities = AppDataSource.getInstance().connectivityManager?.getNetworkCapabilities(network)

        val cellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val wifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        val bluetooth = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)

        val ethernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

        // The Wi-Fi Aware and LoWPAN constants are queried only on API levels that define them;
        // older devices count those transports as absent.
        val wifiAware = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) false else {
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
        }

        val lowpan = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) false else {
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)
        }

        cellular == true || wifi == true || bluetooth == true || ethernet == true || wifiAware == true || lowpan == true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        availableNetworks += network
        debugLog {
            "new available network=$network, available network is=${
                availableNetworks.filter { n -> hasAnyTransport(n) }
            }"
        }
        // If no set entry qualifies, the network just reported is published as it is.
        notifyAvailable(findAvailableNetwork() ?: network)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        debugLog {
            "network=$network is losing, available network is=${
                availableNetworks.filter { n -> hasAnyTransport(n) }
            }"
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        availableNetworks.removeAll { it == network }
        // Also drops any remaining entry that shows no known transport, such as one already gone
        // whose onLost has not arrived. With set {A, B} and B unreadable, losing A empties the set
        // and reports loss.
        availableNetworks.removeAll { !hasAnyTransport(it) }
        debugLog { "network=$network has lost, available network is=$availableNetworks" }
        if (availableNetworks.isEmpty()) {
            notifyLost()
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        debugLog { "network=$network capabilities change" }
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
        debugLog { "network=$network link properties change" }
    }

    /**
     * postValue hands the values to the main thread. If several posts happen before dispatch,
     * observers get only the last value of each holder.
     */
    fun notifyAvailable(network: Network) {
        debugLog { "connected~~~~~~" }
        available.postValue(true)
        networkType.postValue(network)
    }

    fun notifyLost() {
        debugLog { "disconnected~~~~~~" }
        available.postValue(false)
    }

    override fun register(context: Context) {
        try {
            // Registers for the default network only. A failure is swallowed, leaving both holders
            // untouched.
            AppDataSource.getInstance().connectivityManager?.registerDefaultNetworkCallback(this)
        } catch (ignored: Exception) {
        }
    }
}
