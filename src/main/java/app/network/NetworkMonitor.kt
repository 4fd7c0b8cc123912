package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.tool.optimizer.dnschange.datasource.AppDataSource
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.network2.AvailableNetworkCallback
import app.network2.NetworkStateCallback
import listener.NetworkListener

/**
 * Tracks device connectivity and network type. It takes raw events in connectedLive and
 * networkEvent, waits one second so that bursts settle, and republishes the last value through the
 * mediator LiveData and the registered listeners.
 */
class NetworkMonitor(context: Context) : NetworkListener {
    /**
     * Connected state, set only after the one-second delay in onConnectedChanged, so quick on/off
     * flips within a second publish only the final value.
     */
    val connectedMediator = MediatorLiveData<Boolean>()
    /**
     * Type code from getNetworkType, set after a one-second delay. A type of 0 (no network) is
     * never published, so it keeps the last non-zero type.
     */
    val networkMediator = MediatorLiveData<Int>()
    /**
     * Forwards every networkEvent value, including null, with no delay, via postNetwork.
     */
    val networkChangedLive = MediatorLiveData<Network>()
    /**
     * Written by the registered network callback and by checkConnection; it is the only source of
     * connectedMediator.
     */
    val connectedLive = MutableLiveData<Boolean>()
    /**
     * Raw network from the callback, or null from checkConnection, which makes getNetworkType fall
     * back to the active network.
     */
    private val networkEvent = MutableLiveData<Network>()

    /**
     * Null until the first connectivity event. It holds the value the pending delayed job will
     * publish.
     */
    private var lastConnected: Boolean? = null
    private var pendingJob: Job? = null

    private var lastNetworkType: Int? = null
    private var networkTypeJob: Job? = null
    /**
     * Weak references, so a listener that is no longer reachable is skipped during dispatch.
     */
    private var listeners: MutableList<WeakReference<NetworkListener.ListenerRef>> = ArrayList<WeakReference<NetworkListener.ListenerRef>>()

    init{
        // setValue must run on the main thread, so the mediator sources are attached inside a Main
        // coroutine. A MediatorLiveData only observes its sources while it has an active observer
        // of its own.
        GlobalScope.launch(Dispatchers.Main) {
            val message = { "NetworkMyMonitor init" }
            connectedMediator.addSource(connectedLive) { connected: Boolean? ->
                this@NetworkMonitor.onConnectedChanged(
                    connected
                )
            }
            networkMediator.addSource(networkEvent) { it: Network? ->
                this@NetworkMonitor.onNetworkChanged(
                    it
                )
            }
            networkChangedLive.addSource(networkEvent) { network: Network? ->
                this@NetworkMonitor.postNetwork(
                    network
                )
            }
        }
        // Seeds connectedLive and networkEvent with the current state, before any callback event
        // arrives.
        checkConnection()
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) AvailableNetworkCallback(
            connectedLive,
            networkEvent
        ) else NetworkStateCallback(connectedLive, networkEvent)).register(context)
    }

    /**
     * Asks the active network, not any given network. It is false when there is no manager or no
     * active network info.
     */
    val isConnected: Boolean
        get() {
            val connectivityManager = AppDataSource.getInstance().connectivityManager
            val networkInfo = connectivityManager?.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }

    /**
     * Runs on Main because LiveData.setValue must be called on the main thread.
     */
    fun checkConnection() {
        GlobalScope.launch(Dispatchers.Main) {
            val isConnected = this@NetworkMonitor.isConnected
            val message = { "network ss=$isConnected" }
            connectedLive.setValue(isConnected)
            // A null network routes onNetworkChanged to the active network.
            networkEvent.setValue(null)
        }
    }

    private fun onConnectedChanged(connected: Boolean?) {
        val message = { "mObservableNetworkStateChanged" }
        // Only a real change, or the first value, cancels the pending publish and records the new
        // value. The job below is launched on every call.
        if (lastConnected == null || lastConnected != connected) {
            if (pendingJob != null) {
                pendingJob!!.cancel()
            }
            this.lastConnected = connected
        }
        // Debounce: for example, events false then true 300 ms apart cancel the first job, so only
        // true is published, one second after the second event.
        pendingJob =
            GlobalScope.launch(Dispatchers.Main) {
                delay(
                    1000L
                )
                if (lastConnected != null) {
                    connectedMediator.setValue(lastConnected)
                    val changedMessage = { "mObservableNetworkStateChanged2" }
                    val lastConnected = lastConnected
                    if (lastConnected != null) {
                        val booleanValue: Boolean = lastConnected
                        // Copies the live listeners first, so the loop that notifies them walks a
                        // fixed list of non-null entries.
                        val nonNullListeners: MutableList<NetworkListener.ListenerRef?> =
                            ArrayList<NetworkListener.ListenerRef?>()
                        for (weakReference in listeners) {
                            val listener = weakReference.get()

                            if (listener != null) {
                                nonNullListeners.add(listener)
                            }
                        }

                        for (listener in nonNullListeners) {
                            listener!!.onConnectionChanged(booleanValue)
                        }

                        val sizeMessage = { "listeners size:" + listeners.size }
                    }
                }
                // Clears the handle so the next change has nothing left to cancel.
                pendingJob = null
            }
    }

    /**
     * Returns 0 if the device is disconnected, 1 for wifi, 2 to 5 for the cellular generation, 6
     * for an unknown subtype, 10 for ethernet and 100 otherwise.
     */
    fun getNetworkType(network: Network?): Int {
        val connectivityManager = AppDataSource.getInstance().connectivityManager
        val loopingNetwork: Network? = if (network != null) {
            network
        } else {
            connectivityManager?.activeNetwork
        }
        var isWifiConnected = false
        var isCellularConnected = false
        var isEthernetConnected = false
        // Checks transports on the given or active network. If neither exists, it falls back to
        // the legacy active-network type.
        if (loopingNetwork != null) {
            try {
                val networkCapabilities = AppDataSource.getInstance().connectivityManager?.getNetworkCapabilities(loopingNetwork)
                isCellularConnected = networkCapabilities?.hasTransport(0) ?: false
                isWifiConnected = networkCapabilities?.hasTransport(1) ?: false
                isEthernetConnected = networkCapabilities?.hasTransport(3) ?: false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            @Suppress("DEPRECATION")
            val legacyNetworkType = connectivityManager?.activeNetworkInfo?.type
            when (legacyNetworkType) {
                ConnectivityManager.TYPE_WIFI -> isWifiConnected = true
                ConnectivityManager.TYPE_MOBILE -> isCellularConnected = true
                ConnectivityManager.TYPE_ETHERNET -> isEthernetConnected = true
            }
        }

        // Disconnection wins over any flag: a wifi network seen while isConnected is false still
        // yields 0.
        return if (!isConnected) {
            0 //no network
        } else if (isWifiConnected) {
            1 //wifi
        } else if (isCellularConnected) {
            // The subtype comes from the active network info, not from the network that was passed
            // in.
            val subType = connectivityManager?.activeNetworkInfo?.subtype
            // cellular generation by TelephonyManager network subtype
            when (subType) {
                // For example, subtype 13 maps to 4 and subtype 20 maps to 5.
                1, 2, 4, 7, 11, 16 -> 2 //2G
                3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> 3 //3G
                13, 18, 19 -> 4 //4G
                20 -> 5 //5G
                else -> 6
            }
        } else if (isEthernetConnected) {
            10 //ethernet
        } else {
            100 //other types
        }
    }

    private fun onNetworkChanged(network: Network?) {
        val newType: Int = this.getNetworkType(network)
        val message = { "mObservableNetworkTypeChanged=$newType" }
        // A lost network is ignored, so networkMediator keeps showing the last real type.
        if (newType == 0) {
            return
        }
        if (networkTypeJob != null) {
            networkTypeJob!!.cancel()
        }
        this.lastNetworkType = newType
        // Same one-second debounce as onConnectedChanged, except that every non-zero type cancels
        // the pending job.
        networkTypeJob =
            GlobalScope.launch(Dispatchers.Main) {
                delay(
                    1000L
                )
                if (lastNetworkType != null) {
                    networkMediator.setValue(lastNetworkType!!)
                    val typeMessage = { "network type=" + lastNetworkType }
                }
                networkTypeJob = null
            }
    }

    private fun postNetwork(network: Network?) {
        // postValue queues delivery to the main thread. If several posts arrive before it runs,
        // only the latest is delivered.
        networkChangedLive.postValue(network)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    companion object {
        val TAG: String = NetworkMonitor::class.java.simpleName
        /**
         * Built on first access with the context from AppDataSource. Kotlin's default lazy is
         * synchronized, so only one instance is created.
         */
        val instance: NetworkMonitor
            get() = lazyInstance.value

        private val lazyInstance: Lazy<NetworkMonitor> = lazy {
            NetworkMonitor(AppDataSource.getInstance().context)
        }

        /**
         * True when any network has a listed transport and the active network is connected. A null
         * or empty network list gives false.
         */
        fun hasConnectedNetwork(): Boolean {
            val connectivityManager = AppDataSource.getInstance().connectivityManager
            val allNetworks = connectivityManager?.allNetworks

            allNetworks?.let {
                for (network in it) {
                    // isConnected does not depend on the network in the loop. It reads the active
                    // network each time.
                    if (hasValidTransport(network) && instance.isConnected) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * True if the capabilities report at least one of the six transports. Null capabilities or
         * an exception leave the flags false.
         */
        fun hasValidTransport(network: Network): Boolean {
            var hasCellular = false
            var hasWifi = false
            var hasEthernet = false
            var hasWifiAware = false
            var hasBluetooth = false
            var hasLowpan = false
            try {
                val connectivityManager = AppDataSource.getInstance().connectivityManager
                val cap = connectivityManager?.getNetworkCapabilities(network)

                hasCellular = cap?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
                hasWifi = cap?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                hasEthernet = cap?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
                // The wifi-aware transport constant needs API 26 (O), so older devices count it as
                // absent.
                hasWifiAware = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cap?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ?: false
                } else false
                hasBluetooth = cap?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ?: false
                // The lowpan transport constant needs API 27 (O_MR1), so it is guarded the same
                // way.
                hasLowpan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    cap?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ?: false
                } else false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return hasCellular || hasWifi || hasEthernet || hasWifiAware || hasBluetooth || hasLowpan
        }
    }
}
