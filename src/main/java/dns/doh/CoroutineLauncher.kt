package dns.doh

import app.dns2.ReportResult
import app.tunnel.IndexedValue
import java.io.IOException
import java.net.Socket

/**
 * A DoH answer tied to the socket its request went out on; cancelling it closes the socket.
 */
class CoroutineLauncher(
    deviceWriteToken: IndexedValue,
    private val socket: Socket,
    holder: ReportResult,
    responseType: DnsResponseType,
    transactionId: Int
) : PendingQuery(deviceWriteToken, holder, responseType, transactionId) {

    override fun cancel() {
        // Closing the socket unblocks a read that is still waiting for the answer. A close failure
        // is ignored because the query is dropped anyway.
        super.cancel()
        try {
            socket.close()
        } catch (_: IOException) {
        }
    }
}
