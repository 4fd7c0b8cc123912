/*
 * Android helpers for connectivity checks, broadcast receivers and turning a typed address into a
 * DNS-over-HTTPS server configuration. addServer drives the main path: it normalizes the address
 * and calls createHttpsUpstream, which reuses a matching ServerRegistry upstream when one exists.
 * It then probes that upstream for working request formats and hands the resulting DohConfig to
 * its callback. The IPv4 and IPv6 checks walk every reported network with the same filters.
 */
package app.dns4

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dns.Answer
import app.net.UrlUpstreamAddress
import cronet.DnsProtocol
import dns.doh.DnsClient
import dns.doh.DnsParam
import dns.doh.DnsResponseType
import dns.doh.DohAddress
import dns.doh.DohConfig
import dns.doh.HttpsDnsServerSpecification
import dns.doh.ServerRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import org.minidns.record.Record
import java.net.Inet4Address
import java.net.Inet6Address

fun isIpAddress(s: String): Boolean {
    val parsedUrl = s.trim().let { trimmedIp ->
        trimmedIp.toHttpUrlOrNull() ?: "https://$trimmedIp".toHttpUrlOrNull()
    }

    return parsedUrl?.host?.contains(Regex("[.:]")) ?: false
}

fun Context.startForegroundCompat(intent: Intent) {
    // From Android 8 on, a service started this way must call startForeground shortly after it
    // starts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        debugLog { "startForegroundService~~~~~" }
        startForegroundService(intent)
    } else {
        startService(intent)
    }
}

fun Context.isServiceRunning(serviceClass: Class<*>): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (service in activityManager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}

fun Context.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    // Exceptions such as the one for a receiver that was never registered are swallowed, so this
    // can be called unconditionally.
    try {
        unregisterReceiver(receiver)
    } catch (e: Exception) {
    }
}

/**
 * Returns true at the first connected non-VPN network with a non-loopback IPv6 address. Otherwise
 * it is true only when no network passed the filters, so a lone IPv4-only Wi-Fi network gives
 * false and no connected network gives true.
 */
fun Context.hasIpv6Connection(): Boolean {
    var connectionAvailable = false
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    for (network in connectivityManager.allNetworks) {
        if (network == null) continue
        // A NullPointerException from getNetworkInfo is treated as missing info, and that network
        // is skipped.
        val info: NetworkInfo? = try {
            connectivityManager.getNetworkInfo(network)
        } catch (e: NullPointerException) {
            e.toString()
            null
        }
        if (info == null) continue
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        if (capabilities == null) continue
        if (!(info.isConnected && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN))) continue
        val linkProperties = connectivityManager.getLinkProperties(network)
        if (linkProperties == null) continue
        val networkType = info.typeName
        linkProperties.linkAddresses.forEach {
            if (it.address is Inet6Address && !it.address.isLoopbackAddress) {
                return true
            }
        }
        connectionAvailable = true
    }
    return !connectionAvailable
}

/**
 * Same walk and filters as hasIpv6Connection but looks for IPv4. With no qualifying network it
 * returns true; with qualifying networks that lack IPv4 it returns false.
 */
fun Context.hasIpv4Connection(): Boolean {
    var connected = false
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    for (network in connectivityManager.allNetworks) {
        if (network == null) continue
        val info: NetworkInfo? = try {
            connectivityManager.getNetworkInfo(network)
        } catch (e: NullPointerException) {
            e.toString()
            null
        }
        if (info == null) continue
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        if (capabilities == null) continue
        if (!(info.isConnected && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN))) continue
        val linkProperties = connectivityManager.getLinkProperties(network)
        if (linkProperties == null) continue
        val networkType = info.typeName
        linkProperties.linkAddresses.forEach {
            if (it.address is Inet4Address && !it.address.isLoopbackAddress) {
                return true
            }
        }
        connected = true
    }
    return !connected
}

/**
 * Only the active network is checked; opportunistic Private DNS, which has no server name, counts
 * as inactive because the name must be non-blank.
 */
fun Context.isPrivateDnsActive(): Boolean {
    // Private DNS is only available since Android 9
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false

    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (connectivityManager.activeNetwork == null) return false
    val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)

    return linkProperties?.isPrivateDnsActive == true &&
        !linkProperties.privateDnsServerName.isNullOrBlank()
}

/**
 * Only broadcasts sent through LocalBroadcastManager inside this process reach the lambda. The
 * returned wrapper is what LocalBroadcastManager.unregisterReceiver needs.
 */
fun Context.registerLocalReceiver(filteredActions: List<String>, receiver: (Intent) -> Unit): BroadcastReceiver {
    val intentFilter = IntentFilter().apply {
        filteredActions.forEach { action ->
            addAction(action)
        }
    }

    val tmpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            receiver(intent)
        }
    }

    LocalBroadcastManager.getInstance(this).registerReceiver(tmpReceiver, intentFilter)

    return tmpReceiver
}

fun Context.registerReceiver(filteredActions: List<String>, receiver: (Intent) -> Unit): BroadcastReceiver {
    val intentFilter = IntentFilter().apply {
        filteredActions.forEach { action ->
            addAction(action)
        }
    }

    val tmpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            receiver(intent)
        }
    }

    // This resolves to the platform Context.registerReceiver taking a receiver and a filter, not
    // to this overload, so there is no recursion.
    registerReceiver(tmpReceiver, intentFilter)

    return tmpReceiver
}

private fun describeHttpsUpstreamCreation(ipAddress: String): String {
    return "Creating HttpsUpstreamAddress for `$ipAddress`"
}

/**
 * toHttpUrl throws IllegalArgumentException unless the text is a valid http or https URL.
 */
fun parseHttpsUpstream(ipAddress: String): UrlUpstreamAddress {
    debugLog { describeHttpsUpstreamCreation(ipAddress) }
    val serverUrl = ipAddress.toHttpUrl()
    val websocketAddress = serverUrl.host
    val hostNameIndex = ipAddress.indexOf(websocketAddress, ignoreCase = true)
    // Keep the host in the spelling of the given address
    val hostName = if (hostNameIndex > 0) {
        ipAddress.substring(hostNameIndex, hostNameIndex + websocketAddress.length)
    } else {
        null
    } ?: serverUrl.host
    val port = serverUrl.port
    val suffix = serverUrl.pathSegments
        .let {
            // Ignore an empty path and a path made only of the empty segment
            if (it.isNotEmpty() && (it.size > 1 || !it.contains(""))) it
            else null
        }
        ?.joinToString("/")

    // An entry matches when any of its addresses has the same host, compared case-sensitively with
    // ==, and the same port.
    val addresses = ServerRegistry.withServers { allServer ->
        if (suffix != null) return@withServers emptyList() // servers can't be found with endpoints

        allServer.values.filter { serverEntry ->
            if (serverEntry.addresses.isNullOrEmpty()) return@filter false
            serverEntry.addresses.any { address ->
                address.upstream.host == hostName && address.upstream.port == port
            }
        }
    }

    val rawServerEntry = addresses.firstOrNull()
    // From the first matching entry, the first address with the same host is returned as
    // registered, without a second port check; otherwise a new upstream is built.
    val serverDnsAddress = rawServerEntry?.addresses?.firstOrNull {
        it.upstream.host == hostName
    }
    val upStream = serverDnsAddress?.upstream
    upStream?.let { return upStream }
    return if (suffix == null) UrlUpstreamAddress(hostName, port)
    else UrlUpstreamAddress(hostName, port, suffix) // contains endpoints
}

fun createHttpsUpstream(ipAddress: String): UrlUpstreamAddress {
    return parseHttpsUpstream(ipAddress)
}

fun addServer(name: String, addressStr: String, type: DnsProtocol, onServerAdded: (server: DohConfig) -> Unit) {
    var normalizedIpAddress = "$addressStr"
    if (type in setOf(DnsProtocol.DOH, DnsProtocol.DOQ)) {
        if (!normalizedIpAddress.startsWith("http", ignoreCase = true)) {
            normalizedIpAddress = "https://$normalizedIpAddress"
        }
    }

    val addresses = ArrayList<UrlUpstreamAddress>()

    GlobalScope.launch(Dispatchers.Main) {
        val dnsUpstream = createHttpsUpstream(normalizedIpAddress)
        addresses.add(dnsUpstream)
        GlobalScope.launch(Dispatchers.IO) {
            val dohAddresses = ArrayList<DohAddress>()
            for (address in addresses) {
                // Probe which request formats the upstream answers
                val testKeys = mapOf(
                    DnsParam.WIREFORMAT_POST to DnsResponseType.WIREFORMAT,
                    DnsParam.WIREFORMAT to DnsResponseType.WIREFORMAT,
                    DnsParam.PARAMETER_REQUEST to DnsResponseType.JSON
                )
                val testedKeys = mutableListOf<Pair<DnsParam, DnsResponseType>>()

                // Formats are tried in the map's insertion order with a real A query for
                // example.com. A format is kept only on NO_ERROR; null replies and exceptions drop
                // it.
                for ((key, dnsServer) in testKeys) {
                    try {
                        val query = DnsClient.build(
                            address,
                            key,
                            dnsServer
                        )
                        val dnsQuestion = Question("example.com", Record.TYPE.A)
                        val response = query.query(dnsQuestion)
                        if (response?.responseCode == DnsMessage.RESPONSE_CODE.NO_ERROR) {
                            testedKeys.add(key to dnsServer)
                        }
                    } catch (e: Exception) {
                        // NOP
                    }
                }
                // If no format worked, wire format over POST is assumed so the address still has
                // one request parameter.
                if (testedKeys.isEmpty()) { // add fallback
                    testedKeys.add(DnsParam.WIREFORMAT_POST to DnsResponseType.WIREFORMAT)
                }
                dohAddresses.add(
                    DohAddress(
                        upstream = address,
                        enabled = false,
                        requestParameter = testedKeys.toMap(),
                    )
                )
            }

            GlobalScope.launch(Dispatchers.IO) {
                val server = DohConfig(
                    serverName = name,
                    specification = HttpsDnsServerSpecification(
                        Answer.UNKNOWN,
                        Answer.UNKNOWN,
                        Answer.UNKNOWN,
                        Answer.UNKNOWN
                    ),
                    addresses = dohAddresses,
                    emptyList(),
                )
                onServerAdded(server)
            }
        }
    }
}

/**
 * Logs at debug level; the message is only built when debug logging is on for the tag.
 */
fun debugLog(message: () -> String) {
    // Log.isLoggable defaults to INFO for a tag, so debug lines stay off until the tag's level is
    // lowered, for example with setprop log.tag.DnsChanger DEBUG.
    if (Log.isLoggable("DnsChanger", Log.DEBUG)) Log.d("DnsChanger", message())
}
