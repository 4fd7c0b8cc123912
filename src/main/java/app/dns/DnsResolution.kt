/*
 * Wraps one address lookup so it can be run, repeated on demand, and watched by callbacks. A
 * creator function returns either addresses or an exception; resolve() calls it under resolveLock,
 * applies the fallback when no addresses came back, puts IPv4 entries first, stores the outcome in
 * addresses or exception and then runs notifyCallbacks() under cacheLock. Callbacks sit in cache
 * keyed by the function object itself and are dropped once they return false. The companion builds
 * resolutions from literal addresses or from a host name, the latter looked up on the caller's
 * thread or in a coroutine job polled against a timeout.
 */
package app.dns

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.LockSupport
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class DnsResolution {
    /**
     * Receives the sync flag passed to resolve(); resolve() throws if both halves of the returned
     * pair are null.
     */
    val creator: (Boolean) -> Pair<Array<InetAddress>?, Exception?>
    private val fallback: (() -> Array<InetAddress>?)?
    val hostName: String?
    val hostAddress: String?
    val cache by lazy { mutableMapOf<(Exception?, Array<InetAddress>?) -> Boolean, Boolean?>() }
    private val cacheLock = ReentrantLock()
    private val resolveLock = ReentrantLock()
    var exception: Exception? = null
    var addresses: Array<InetAddress>? = null
    /**
     * Set at the start of resolve(), before the outcome is known, so it stays true after a failed
     * or throwing attempt.
     */
    var resolved = false
    /**
     * True only for the two companion factories built from literal addresses.
     */
    val addressBased: Boolean

    constructor(
        creator: (Boolean) -> Pair<Array<InetAddress>?, Exception?>,
        fallback: (() -> Array<InetAddress>?)?,
        hostName: String?,
        hostAddress: String?,
        addressBased: Boolean = false
    ) {
        this.creator = creator
        this.fallback = fallback
        this.hostName = hostName
        this.hostAddress = hostAddress
        this.addressBased = addressBased
    }

    /**
     * The creator always hands back the same array, so every resolve, forced or not, yields it
     * again with IPv4 entries first.
     */
    constructor(addresses: Array<InetAddress>, hostName: String?, hostAddress: String?) : this(
        creator = { addresses to null },
        fallback = null,
        hostName = hostName,
        hostAddress = hostAddress,
        addressBased = false
    )

    enum class ResolveType { BLOCKING, ASYNC_BLOCKING, ASYNC_EAGER }

    /**
     * -1 is what the registration methods return when nothing was stored. Keys are matched by hash
     * and copied into a list first, so removal doesn't change the map during the scan.
     */
    fun removeCallback(hashCode: Int) {
        if (hashCode == -1) return
        cacheLock.withLock {
            val iterator = cache.keys.filter { it.hashCode() == hashCode }
            for (callback in iterator) {
                cache.remove(callback)
            }

        }
    }

    fun notifyCallbacks() {
        cacheLock.withLock {
            if (cache.isNotEmpty()) {
                // Iterates a copy so cache.remove inside the loop is allowed. For example, a
                // true-valued callback seen while addresses is null yields false and is removed.
                // Callbacks run with cacheLock held; the lock is reentrant, so a callback may
                // register another on the same thread.
                cache.toMap().forEach { (callback, immediate) ->
                    val result = when (immediate) {
                        null -> callback(exception, addresses)
                        true -> addresses?.let { callback(null, it) } ?: false
                        false -> exception?.let { callback(it, null) } ?: false
                    }
                    if (!result) {
                        cache.remove(callback)
                    }
                }
            }
        }
    }

    /**
     * The exception is checked first, so a stored failure wins over the missing-result message.
     */
    open fun getResolvedAddresses() = if (exception != null) throw IllegalStateException("Resolving failed with $exception, cannot retrieve results")
        else
            addresses ?: throw IllegalStateException("resolve() hasn't been called")

    /**
     * Leaves cache and both locks untouched; registered callbacks survive a reset.
     */
    fun reset() {
        exception = null
        addresses = null
        resolved = false
    }

    fun clearCache() {
        cacheLock.withLock {
            cache.clear()
        }
    }

    open fun getAddressesOrNull(): Array<InetAddress>? {
        return addresses
    }

    open fun resolve(force: Boolean = false, sync: Boolean = false) {
        resolved = true
        // Read before taking resolveLock, so two racing first calls both get past the check.
        val alreadyResolved = addresses != null
        if (alreadyResolved && !force) {
            // Already resolved
            throw IllegalStateException("resolve() has already been called and force is false")
        }
        resolveLock.withLock {
            // Rechecked under the lock: a thread that saw no addresses but waited while another
            // thread filled them skips the creator, so the lookup and the notification happen
            // once. A forced call sees alreadyResolved true and always reruns.
            if (alreadyResolved || addresses == null) {
                val result = creator(sync)
                when {
                    result.first == null && result.second == null -> throw IllegalStateException("Either the resolved addresses or the occurred exception may be null, not both")
                    else -> {
                        // sortedBy on a Boolean puts false first and is stable: [v6a, v4a, v6b,
                        // v4b] becomes [v4a, v4b, v6a, v6b]. The fallback is used only when the
                        // creator gave no addresses.
                        addresses =
                            (if (result.first == null) fallback?.invoke() else result.first)?.sortedBy { it !is Inet4Address }?.toTypedArray()
                        // A non-null address list clears any exception the creator also returned.
                        exception = if (addresses == null) { result.second } else null
                    }

                }

                // Called while resolveLock is held, so the lock order is resolveLock then
                // cacheLock.
                notifyCallbacks()
            }
        }
    }

    companion object {

        val defaultResolver: (String) -> Array<InetAddress> = { it -> InetAddress.getAllByName(it) }

        /**
         * Read on every lookup through getResolver(), so replacing it also affects host-name
         * resolutions already created.
         */
        var resolverFactory = defaultResolver

        private fun getResolver() = resolverFactory

        fun fromHostAddress(hostAddress: String, hostName: String? = null): DnsResolution =
            DnsResolution(
                creator = { resolveSingleAddress(hostName, hostAddress, it) },
                fallback = null,
                hostName = hostName,
                hostAddress = hostAddress,
                addressBased = true
            )

        /**
         * hostAddress becomes the first entry, or null for an empty collection, which resolves to
         * an empty array rather than a failure.
         */
        fun fromHostAddresses(hostAddresses: Collection<String>, hostName: String?): DnsResolution =
            DnsResolution(
                creator = { resolveAllAddresses(hostAddresses, hostName, it) },
                fallback = null,
                hostName = hostName,
                hostAddress = hostAddresses.firstOrNull(),
                addressBased = true
            )

        /**
         * Resolves the IP address of a Host Name
         * @param hostName The Host Name to resolve
         * @param resolveType Whether the Host Name is resolved blocking, asynchronously, or asynchronously starting immediately
         * @param coroutineScope The scope the asynchronous resolving runs in
         * @param timeout The Timeout for the resolve, if the timeout is exceeded an Exception is returned
         */
        fun fromHostName(
            hostName: String,
            resolveType: ResolveType = ResolveType.BLOCKING,
            coroutineScope: CoroutineScope = GlobalScope,
            timeout: Int? = 4500
        ) =
            run {
                // Turns any lookup exception into the second half of the pair, so the creator
                // reports failure instead of throwing.
                val function = {
                    try {
                        getResolver()(hostName) to null
                    } catch (ex: Exception) {
                        null to ex
                    }
                }
                // The blocking variant runs the lookup on the caller's thread every time and
                // ignores the sync flag.
                when (resolveType == ResolveType.BLOCKING) {
                    true -> DnsResolution(
                        creator = { function() },
                        fallback = null,
                        hostName = hostName,
                        hostAddress = null
                    )

                    else -> {
                        // Created with the resolution: ASYNC_EAGER starts it at once,
                        // ASYNC_BLOCKING waits until the creator calls start(). Kept in a var so a
                        // failed job can be swapped out.
                        var asyncResult =
                            coroutineScope.async(
                                start = if (resolveType == ResolveType.ASYNC_EAGER) CoroutineStart.DEFAULT else CoroutineStart.LAZY
                            ) {
                                function()
                            }
                        DnsResolution(
                            creator = {
                                when (it && resolveType == ResolveType.ASYNC_EAGER) {
                                    true -> {
                                        val res =
                                            coroutineScope.async {
                                                function()
                                            }
                                        res.start()
                                        var time = 0
                                        // Each round parks about 5 ms and adds 5 to a nominal
                                        // count, so the default 4500 allows up to 900 rounds. A
                                        // null timeout waits until the job ends.
                                        while (!res.isCompleted && (timeout == null || time < timeout)) {
                                            LockSupport.parkNanos(5 * 1000000L)
                                            time += 5
                                        }
                                        when (res.isCompleted) {
                                            true -> {
                                                res.getCompleted()

                                            }

                                            else -> {
                                                // The timeout is returned as the exception half,
                                                // which resolve() stores in exception.
                                                res.cancel()
                                                null to TimeoutException("Timeout of $timeout exceeded")
                                            }
                                        }
                                    }

                                    else -> {
                                        // start() has no effect on a job already running or
                                        // finished. A job that succeeded stays in asyncResult, so
                                        // a later forced resolve gets the same stored result
                                        // without a new lookup.
                                        asyncResult.start()
                                        var time = 0
                                        while (!asyncResult.isCompleted && (timeout == null || time < timeout)) {
                                            LockSupport.parkNanos(5 * 1000000L)
                                            time += 5
                                        }
                                        when (asyncResult.isCompleted) {
                                            true -> {
                                                asyncResult.getCompleted()
                                            }

                                            else -> {
                                                asyncResult.cancel()
                                                null to TimeoutException("Timeout of $timeout exceeded")
                                            }
                                        }
                                    }
                                }.also {
                                    // Only a missing address list replaces the job, which covers
                                    // both lookup errors and timeouts, including those from the
                                    // sync path.
                                    if (it.first == null) {
                                        // Resolving failed or timed out: prepare a new job for the next attempt
                                        asyncResult =
                                            coroutineScope.async(
                                                start = if (resolveType == ResolveType.ASYNC_EAGER) CoroutineStart.DEFAULT else CoroutineStart.LAZY
                                            ) {
                                                function()
                                            }
                                    }
                                }
                            },
                            fallback = null,
                            hostName = hostName,
                            hostAddress = null
                        )
                    }

                }
            }

        fun fromHostAddressArray(hostAddresses: Array<String>, hostName: String?): DnsResolution =
            fromHostAddresses(listOf(*hostAddresses), hostName)

        private fun resolveAllAddresses(
            hostAddresses: Collection<String>,
            hostName: String?,
            force: Boolean
        ): Pair<Array<InetAddress>?, Exception?> {
            return try {
                (hostAddresses.map { hostAddress -> if (hostName == null) InetAddress.getByName(hostAddress) else InetAddress.getByAddress(hostName, InetAddress.getByName(hostAddress).address) }
                    .toTypedArray() to null)
            } catch (ex: Exception) {
                null to ex
            }
        }

        /**
         * Same per-address handling as resolveAllAddresses, for one entry, also printing the
         * failure's stack trace.
         */
        private fun resolveSingleAddress(
            hostName: String?,
            hostAddress: String,
            force: Boolean
        ): Pair<Array<InetAddress>?, Exception?> =
            try {
                (arrayOf(if (hostName == null) InetAddress.getByName(hostAddress) else InetAddress.getByAddress(
                    hostName,
                    InetAddress.getByName(hostAddress).address
                )) to null)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null to ex
            }
    }

    fun isResolved(): Boolean {
        return resolved
    }

    /**
     * isLocked reports a hold by any thread, including the one resolveOrGetResult takes around
     * resolve().
     */
    fun isResolving() = resolveLock.isLocked

    /**
     * After a failure, force=true finds addresses null and runs resolve() again. With addresses
     * present, force is ignored and the stored result is returned. resolveLock is reentrant, so
     * the nested resolve() can take it.
     */
    open fun resolveOrGetResult(force: Boolean = false, sync: Boolean = false): Array<InetAddress> {
        if (exception != null && !force) {
            throw IllegalStateException("Resolving failed with $exception, cannot retrieve results")
        }
        resolveLock.withLock {
            if (addresses == null)
                resolve(force, sync)
            return getResolvedAddresses()
        }
    }

    open fun resolveOrGetResultOrNull(force: Boolean = false, sync: Boolean = false): Array<InetAddress>? {
        // Any stored failure returns null without a retry, whatever force is.
        if (exception != null) {
            return null
        }
        resolveLock.withLock {
            if (addresses == null) {
                resolve(force, sync)
            }
            return getAddressesOrNull()
        }
    }

    /**
     * Returns the block's hash as a handle for removeCallback, or -1 when the block ran
     * immediately, returned false and was not kept. A resolve still in progress, with resolved set
     * but no result yet, counts as unresolved, so the block is stored.
     */
    fun whenResolveFinished(
        immediate: Boolean = false,
        block: (Exception?, Array<InetAddress>?) -> Boolean
    ): Int {
        cacheLock.withLock {
            if (!immediate || !resolved || (exception == null && addresses == null)) {
                cache[block] = null
                return block.hashCode()
            }
            val result = block(exception, addresses)
            if (result) {
                cache[block] = null
                return block.hashCode()
            }
            return -1
        }
    }

    /**
     * Stores a wrapper lambda created per call, so the handle is the wrapper's hash, not the
     * block's. The true marker means the wrapper is only called when addresses exist.
     */
    fun whenResolveFinishedSuccessfully(immediate: Boolean = false, block: (Array<InetAddress>) -> Boolean): Int {
        cacheLock.withLock {
            if (!immediate || !resolved || addresses == null) {
                val callback: ((Exception?, Array<InetAddress>?) -> Boolean) =
                    { ex: Exception?, addr: Array<InetAddress>? -> block(addr!!) }
                cache[callback] = true
                return callback.hashCode()
            }
            // When immediate is true and addresses are present, the block runs now and is stored
            // only if it returns true.
            val result = block(addresses!!)
            if (result) {
                val callback: ((Exception?, Array<InetAddress>?) -> Boolean) =
                    { ex: Exception?, addr: Array<InetAddress>? -> block(addr!!) }
                cache[callback] = true
                return callback.hashCode()
            }
            return -1
        }
    }
}
