package app.dialog

import kotlinx.coroutines.delay

suspend fun pingWithClickLock(fragment: DnsServerListFragment) {
    try {
        fragment.pingAllServers()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Lock is released three seconds after pinging ends, even when pinging threw.
        delay(3000)
        val lockMessage = { "myViewModel?.timeCustomClickLock~~~" }
        fragment.viewModel().customLock.getAndSet(false)
    }
}
