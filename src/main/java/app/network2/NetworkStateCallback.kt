/*
 * Follows every network matching a NetworkRequest built with no added settings, keeps the reported
 * ones in a set, and mirrors the state into two LiveData holders: a Boolean for connectivity and
 * the preferred Network. onAvailable adds to the set and publishes the choice made by
 * findAvailableNetwork. onLost prunes the set and posts false only when it ends up empty. The
 * transport checks ask the ConnectivityManager from AppDataSource each time, so they reflect the
 * manager's view at call time.
 */
package app.network2

import app.dns4.debugLog
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.tool.optimizer.dnschange.datasource.AppDataSource

class NetworkStateCallback(
    val liveData: MutableLiveData<Boolean>,
    val networkType: MutableLiveData<Network>,
) : ConnectivityManager.NetworkCallback(), NetworkMonitor {
    /**
     * Under this request several networks can be held at once, such as Wi-Fi and cellular
     * together. mutableSetOf keeps insertion order, which findAvailableNetwork relies on when
     * picking.
     */
    var availableNetworks = mutableSetOf<Network>()

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        debugLog { "new available network=$network" }
        availableNetworks += network
        // When no entry qualifies, the network just reported is used.
        notifyAvailable(findAvailableNetwork() ?: network)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        availableNetworks.removeAll { it == network }
        // This second pass removes entries whose capabilities can no longer be read or that show
        // none of the six transports.
        availableNetworks.removeAll { !hasAnyTransport(it) }
        if (availableNetworks.isEmpty()) {
            notifyLost()
        }
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities,
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
    }

    /**
     * A usable non-VPN network wins; otherwise the first VPN entry of the whole set, including
     * ones hasAnyTransport rejected. Returns null if neither exists. Among several candidates, the
     * earliest added wins.
     */
    fun findAvailableNetwork(): Network? {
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
     * Exceptions are printed and yield false, as does a null capabilities object.
     */
    fun hasAnyTransport(network: Network): Boolean {
        try {
            val capabilities = AppDataSource.getInstance().connectivityManager?.getNetworkCapabilities(network)

            val cellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            val wifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val bluetooth = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)

            val ethernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

            val wifiAware = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) false else {
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            }

            val lowpan = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) false else {
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)
            }

            return cellular == true || wifi == true || bluetooth == true || ethernet == true || wifiAware == true || lowpan == true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun hasTransport(network: Network, type: Int): Boolean {
        try {
            return AppDataSource.getInstance().connectivityManager
                ?.getNetworkCapabilities(network)?.hasTransport(type) == true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Uses postValue, so it can be called off the main thread. Observers see the new values once
     * the main thread dispatches them.
     */
    fun notifyAvailable(network: Network) {
        liveData.postValue(true)
        networkType.postValue(network)
    }

    fun notifyLost() {
        liveData.postValue(false)
    }

    override fun register(context: Context) {
        try {
            // Failures are dropped silently, so if registration throws, nothing is ever posted.
            AppDataSource.getInstance().connectivityManager?.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                this
            )
        } catch (ignored: Exception) {
        }
    }
}
