/*
 * Exposes one background DoH request, whose worker fills a shared ReportResult, as a FutureAnswer.
 * Each property reads that holder when accessed, and result checks the response body, stamps the
 * query's transaction id over its first two bytes and wraps it in a ReceivedAnswer.
 */
package app.dns2

import app.tunnel.FutureAnswer
import app.tunnel.IndexedItem
import app.tunnel.IndexedValue
import app.tunnel.ReceivedAnswer

open class DohCallback(deviceWriteToken: IndexedValue, private val dataHolder: ReportResult, private val transactionId: Int?) : FutureAnswer(deviceWriteToken) {

    private var localError: Throwable? = null
    private var cancelled = false

    /**
     * A failure recorded by result takes priority over the holder's IO error, which takes priority
     * over its other error.
     */
    override val error: Throwable? get() {
        return localError ?: dataHolder.ioException ?: dataHolder.exception
    }

    override val isRequest: Boolean get() = false
    override val isComplete: Boolean get() = isDone && dataHolder.ioException == null

    override val result: IndexedItem? get() {
        val data = dataHolder.data ?: run {
            localError = IllegalStateException("Callback has no data")
            return null
        }
        if (cancelled) {
            return null
        }
        if (data.size < 17) {
            localError = IllegalStateException("Body is too short (< 17 bytes)")
            return null
        }
        // Write the request's transaction id into the first two header bytes
        transactionId?.let {
            // The high byte comes first: id 0x1234 gives 0x12 then 0x34, and toByte keeps only the
            // low eight bits.
            data[0] = (it shr 8).toByte()
            data[1] = (it shl 8 shr 8).toByte()
        }
        return ReceivedAnswer(data)
    }

    override val isReady: Boolean get() = dataHolder.data != null

    override fun cancel() {
        cancelled = true
        dataHolder.clearData()
    }

    override val isDone: Boolean get() = dataHolder.finished && (dataHolder.ioException != null || dataHolder.data == null)
}
