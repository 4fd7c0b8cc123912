/*
 * Pings all servers, logs any failure, and then clears the custom lock.
 */
package app.dialog

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun pingWithClickLock(fragment: DnsServerListFragment) {
    try {
        fragment.pingAllServers()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // NonCancellable lets the 3000 ms wait finish even under cancellation, so the lock is
        // still cleared.
        withContext(NonCancellable) { delay(3000) }
        val lockMessage = { "myViewModel?.timeCustomClickLock~~~" }
        fragment.viewModel().customLock.getAndSet(false)
    }
}
