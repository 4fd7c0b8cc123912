package ads.mediation

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Network state checks of the app (imported as ads., network., settings. and util.NetworkChecker).
 */
object NetworkChecker {
    /**
     * True when the active network can reach the internet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Encrypted DNS in use (the flag isDohMode reads). */
    fun setUseDoh(context: Context, useDoh: Boolean) {
        PrefsStore.putValue("use_doh", useDoh)
    }

    fun isDohEnabled(context: Context): Boolean = isDohMode(context)

    /** The name of the server the user chose, as the main screen and the notification show it. */
    fun saveServerName(context: Context, name: String) {
        PrefsStore.putValue("server_name", name)
    }

    fun getServerName(context: Context): String = PrefsStore.getValue("server_name", "") as String
}
