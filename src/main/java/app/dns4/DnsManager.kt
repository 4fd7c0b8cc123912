package app.dns4

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import ads.mediation.DnsNetworkUtils
import ads.mediation.isVpnEnabled
import app.dns.DnsServer
import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import dns.doh.ServerRegistry

/** Hands out the app's DNS settings over the app context. */
object DnsManager {
    /**
     * Each call builds a new group over the default preferences.
     */
    fun currentGroup(): AddressGroup = addressGroupOf(this, AppContextHolder.context)
}

/** The DNS settings of [manager], read from and written to the app's default preferences. */
fun addressGroupOf(manager: DnsManager, context: Context): AddressGroup =
    AddressGroup(context, PreferenceManager.getDefaultSharedPreferences(context.applicationContext))

/**
 * The app's DNS settings: the encrypted servers the user chose (stored through ServerSetPreference),
 * the last chosen first; that one is the server the encrypted service runs with.
 */
class AddressGroup(private val context: Context, override val preferences: SharedPreferences) :
    TypedPreferences(1, trackChanges = false) {

    // Still at version 1, so there is nothing to migrate.
    override val migrationCallback: ((SharedPreferences, Int?, Int) -> Unit)? = null

    var servers by ServerSetPreference("dns_servers") { emptySet() }

    /** The chosen server; the first DoH preset (Cloudflare) until one is chosen. */
    val server: DnsServer
        get() = servers.firstOrNull()?.server ?: ServerRegistry.withServers { it.getValue(0) }

    /** The VPN switch of the settings is on, and with it the VPN consent was given. */
    val isEnabled: Boolean
        get() = isVpnEnabled(context)

    // Same as server.
    fun primaryServer(): DnsServer = server

    fun getDnsConfig(): DnsServer = server

    /** The encrypted service runs. */
    fun isActive(): Boolean = DnsNetworkUtils.isVpnServiceRunning()

    /** Chooses [server]: it goes first, in place of a stored server of the same name. */
    fun attach(server: DnsServer) {
        // Drops any stored server with the same name, so the chosen one is stored once.
        val others = servers.filter { it.server.name != server.name }
        // The new entry's id is one past the highest stored, 0 when none: ids 0 and 3 give 4.
        // linkedSetOf puts it first.
        servers = linkedSetOf(ServerEntry((servers.maxOfOrNull { it.id } ?: -1) + 1, server)) + others
    }
}
