package ads.mediation

import android.content.Context

// The settings flags SettingActivity switches; only the whitelist flag, which the VPN services read, so far.

/** Whether the apps of the white set (IndexIconStore.getWhiteSet) are left out of the VPN. */
fun isWhitelistEnabled(context: Context): Boolean = PrefsStore.getValue("whitelist_enabled", false) as Boolean

fun setWhitelistEnabled(context: Context, enabled: Boolean) {
    PrefsStore.putValue("whitelist_enabled", enabled)
}
