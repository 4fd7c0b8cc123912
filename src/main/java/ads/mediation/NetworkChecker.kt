package ads.mediation

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tool.optimizer.dnschange.datasource.AppDataSource

/**
 * Network state checks of the app (imported as ads., network., settings. and util.NetworkChecker).
 */
object NetworkChecker {
    /**
     * True when the active network can reach the internet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // No service, no active network and no capabilities all count as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
        // INTERNET only says the network claims internet access; it does not say the access was
        // validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * The same check under another name.
     */
    fun isConnected(context: Context): Boolean = isNetworkAvailable(context)

    /**
     * The name of the server the user picked (SetupServer saves it); empty before any pick.
     */
    fun getServerName(context: Context): String = PrefsStore.getValue("server_name", "") as String

    /**
     * Read back by getServerName under the same key.
     */
    fun saveServerName(context: Context, serverName: String) {
        PrefsStore.putValue("server_name", serverName)
    }

    /**
     * Encrypted DNS through the VPN service (DohtqDnsVpnService) rather than the plain one.
     */
    fun isVpnMode(context: Context): Boolean = isDohMode(context)

    /**
     * The kind of the active network as the connection report shows it ("WiFi", "Mobile",
     * "Ethernet"), or "" when there is none.
     */
    fun getNetworkName(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return ""
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return "") ?: return ""
        return when {
            // Checked in this order, so a network reporting both WiFi and cellular reads as
            // "WiFi".
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            else -> ""
        }
    }

    /** Encrypted DNS in use (the flag isDohMode reads). */
    fun setUseDoh(context: Context, useDoh: Boolean) {
        // The key that isDohMode reads, so isVpnMode and isDohEnabled follow it.
        PrefsStore.putValue("use_doh", useDoh)
    }

    /**
     * The same flag as isVpnMode.
     */
    fun isDohEnabled(context: Context): Boolean = isDohMode(context)

    /**
     * Reads the configs the main screen starts from (default server, recommended servers) into
     * AppDataSource's caches, so MainActivity finds them parsed when it opens.
     */
    fun preloadMainActivityData(context: Context) {
        // The results are discarded; only the loading into the caches matters here.
        val dataSource = AppDataSource.getInstance()
        dataSource.getDefaultServerConfig()
        dataSource.getRecommendationConfig()
        dataSource.getDohRecommendationConfig()
    }
}
