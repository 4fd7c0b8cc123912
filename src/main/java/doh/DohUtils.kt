package doh

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object DohUtils {
    /**
     * A DoH address is an https URL with a host; text without a scheme is read as https, as
     * app.dns4.addServer does.
     */
    fun isValidDoh(address: String): Boolean {
        val text = address.trim()
        val url = if (text.startsWith("http", ignoreCase = true)) text else "https://$text"
        return url.toHttpUrlOrNull()?.let { it.isHttps && it.host.isNotEmpty() } == true
    }
}
