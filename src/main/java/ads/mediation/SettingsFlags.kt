package ads.mediation

import android.content.Context
import app.dns4.isServiceRunning
import com.tool.optimizer.dnschange.services.DNSVpnService

// The settings flags SettingActivity switches, kept in the app's preference store (PrefsStore).

/** Whether the apps of the white set (IndexIconStore.getWhiteSet) are left out of the VPN. */
fun isWhitelistEnabled(context: Context): Boolean = PrefsStore.getValue("whitelist_enabled", false) as Boolean

/**
 * Read back by isWhitelistEnabled under the same key.
 */
fun setWhitelistEnabled(context: Context, enabled: Boolean) {
    PrefsStore.putValue("whitelist_enabled", enabled)
}

/**
 * Like every flag in this file, false until its setter first writes the key.
 */
fun isDnsEnabled(context: Context): Boolean = PrefsStore.getValue("dns_enabled", false) as Boolean

fun setDnsEnabled(context: Context, enabled: Boolean) {
    PrefsStore.putValue("dns_enabled", enabled)
}

fun isNotifyEnabled(context: Context): Boolean = PrefsStore.getValue("notify_enabled", false) as Boolean

fun setNotifyEnabled(context: Context, enabled: Boolean) {
    PrefsStore.putValue("notify_enabled", enabled)
}

/**
 * False until setRunInBackground first writes it.
 */
fun isRunInBackground(context: Context): Boolean = PrefsStore.getValue("run_in_background", false) as Boolean

fun setRunInBackground(context: Context, enabled: Boolean) {
    PrefsStore.putValue("run_in_background", enabled)
}

/** The VPN switch; it stays on only once the VPN consent is given. */
fun isVpnEnabled(context: Context): Boolean = PrefsStore.getValue("vpn_enabled", false) as Boolean

/**
 * Stores the value as given; nothing here asks for the VPN consent.
 */
fun setVpnEnabled(context: Context, enabled: Boolean) {
    PrefsStore.putValue("vpn_enabled", enabled)
}

/** Encrypted DNS (DohtqDnsVpnService) is in use rather than the plain service: the flag NetworkChecker.setUseDoh sets. */
fun isDohMode(context: Context): Boolean = PrefsStore.getValue("use_doh", false) as Boolean

/** The plain DNS service runs. */
fun isDnsVpnEnabled(context: Context): Boolean = context.isServiceRunning(DNSVpnService::class.java)
