/*
 * Pings every server through the fragment and prints any exception rather than propagating it.
 */
package app.dialog

private suspend fun pingAllQuietly(fragment: DnsServerListFragment) {
    try {
        fragment.pingAllServers()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
