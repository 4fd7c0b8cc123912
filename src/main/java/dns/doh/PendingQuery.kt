package dns.doh

import app.dns2.DohCallback
import app.dns2.ReportResult
import app.server.json.ServerInfoReader
import app.tunnel.IndexedItem
import app.tunnel.IndexedValue

/**
 * The answer of one DoH query; a JSON answer is turned into the wire format before it is handed on.
 */
open class PendingQuery(
    deviceWriteToken: IndexedValue,
    private val holder: ReportResult,
    private val responseType: DnsResponseType,
    transactionId: Int
) : DohCallback(deviceWriteToken, holder, transactionId) {

    override val result: IndexedItem?
        get() {
            val json = holder.data
            // Only JSON answers that carry data are converted; a wire-format answer passes through
            // unchanged.
            if (responseType == DnsResponseType.JSON && json != null) {
                try {
                    holder.data = ServerInfoReader().parseResult(json.inputStream().reader()).toArray()
                } catch (e: Exception) {
                    holder.data = null
                    holder.exception = e
                }
            }
            return super.result
        }
}
