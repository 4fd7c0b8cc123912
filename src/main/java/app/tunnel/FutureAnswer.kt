/*
 * Base for an asynchronous answer that carries a device write token, a store-assigned queue
 * position and a creation timestamp. It counts as a request when it is a PollSupplier and expires
 * once done or timed out.
 */
package app.tunnel

abstract class FutureAnswer(
    private val deviceWriteToken: IndexedValue
) {
    var queuePosition: Int = 0
    open var timestamp: Long = System.currentTimeMillis()
    open val isRequest: Boolean
        get() = this is PollSupplier

    /**
     * True once more than 30 seconds have passed since [timestamp].
     */
    open val isTimedOut: Boolean
        get() = System.currentTimeMillis() - timestamp > 30000
    abstract val error: Throwable?
    abstract val isComplete: Boolean
    abstract val result: IndexedItem?
    fun getDeviceWriteToken() = deviceWriteToken
    open val isExpired: Boolean
        get() = isTimedOut || isDone
    abstract val isReady: Boolean
    abstract val isDone: Boolean
    abstract fun cancel()
}
