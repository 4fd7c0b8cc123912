/*
 * Pumps packets between a device descriptor pair and a tunnel, handing each device packet to the
 * TunnelListener and writing queued tunnel packets back to the device. startProxy opens the
 * streams, builds a PacketBuffer over the ForwardedPacketStore and launches a poll thread. That
 * thread polls the device, an internal pipe and every active answer's pollfd. Unless mode is
 * ONLY_POLLABLE, a second thread settles pending answers without poll. Both threads loop while the
 * volatile active flag holds and each keeps a read lock of stateLock, so finishCleanup, which
 * takes the write lock, waits until both have left their loops.
 */
package app.tunnel

import android.os.ParcelFileDescriptor
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.system.StructPollfd
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.io.OutputStream
import java.util.concurrent.locks.LockSupport
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import app.net.StreamUtils.closeQuietly
import java.util.logging.Level

/**
 * Subclasses start the proxy through startProxy; packetProxy receives device packets and answer
 * outcomes, and trafficStats is updated from both threads.
 */
abstract class AbstractTunnelProxy(
    val packetProxy: TunnelListener,
    val trafficStats: TrafficStats,
    socketProtector: TunnelEnvironment.SocketProtector,
    logger: AbstractLogger? = null,
    exceptionLogger: ExceptionLogger? = null,
) : TunnelEnvironment(socketProtector, logger, exceptionLogger) {

    /**
     * Only ONLY_POLLABLE changes behaviour here: it suppresses the non-pollable thread, while
     * MIXED and NO_POLLABLE both start it.
     */
    enum class ProxyMode {
        MIXED,
        ONLY_POLLABLE,
        NO_POLLABLE
    }

    /**
     * True from the start of the poll thread's body until its finally block; stop() runs
     * finishCleanup itself only while this is false.
     */
    protected var running = false
    /**
     * Set by finishCleanup; once true, onCleanup runs new callbacks at once instead of queuing
     * them.
     */
    protected var cleaned = false
    /**
     * Counts IOExceptions swallowed by runWithRetry across all calls; the hundredth is rethrown.
     */
    private var ioErrorCount = 0

    protected var pollThread: Thread? = null
    protected var nonPollableThread: Thread? = null

    // Set while the poll thread is waiting in poll().
    @Volatile
    private var polling = false

    /**
     * Timeout in milliseconds for each Os.poll call, so the loop rechecks active and the packet
     * queue at least every 5 ms.
     */
    private val pollTimeout: Int = 5

    /** Class for managing the packet pollable answers */
    private var pollables: ForwardedPacketStore? = ForwardedPacketStore(logger)

    /**
     * Holds both ends returned by Os.pipe; finishCleanup closes and clears them.
     */
    private val pipeDescriptors = mutableListOf<FileDescriptor>()
    /**
     * Loop condition for both threads and guard in processPollables; volatile so a change from
     * stop() or the other thread is seen promptly.
     */
    @Volatile
    private var active = true
    /**
     * When empty, exceptions inside either thread are rethrown instead of handled; cleanup clears
     * this list.
     */
    private val errorCallbacks: MutableList<(Throwable) -> Unit> = mutableListOf()

    private val cleanupCallbacks: MutableList<() -> Unit> = mutableListOf()

    protected var deviceInput: FileInputStream? = null
    protected var deviceOutput: FileOutputStream? = null

    var mode = ProxyMode.MIXED

    /** PacketBuffer for managing packet transmission between the device and the tunnel. */
    protected var tunnelHandle: PacketBuffer? = null
    /**
     * Both worker threads hold its read lock while running; finishCleanup takes the write lock to
     * wait for them before tearing down shared state.
     */
    private val stateLock = ReentrantReadWriteLock()
    /**
     * Guards stop() so its teardown runs once per start; startProxy resets it.
     */
    var stopped: Boolean = false
        private set
    /**
     * Reused for every device read; readFromDevice copies out only the bytes read, so the next
     * read may overwrite it.
     */
    private val readBuffer = ByteArray(32767)

    /**
     * Settles answers in deque. With default true (poll thread), a PollSupplier's pollfd revents
     * count as well; with false, only isExpired and isReady are checked. Each settled key is
     * reported to packetProxy, unregistered from the tunnel handle and then dropped from the
     * store's active or pending set in one batch.
     */
    protected fun processPollables(deque: Collection<FutureAnswer>, default: Boolean) {
        // Keys are collected and removed after the loop, so the store's collection is not modified
        // while it is iterated.
        val remove = ArrayList<FutureAnswer>()

        for (key in deque) {
            if (!active) break

            // A key fails if it expired or, on the poll thread, if its pollfd reports POLLERR or
            // POLLNVAL; a failed key is never treated as answered even if POLLIN is set too.
            val failed = key.isExpired || (default && key is PollSupplier && key.pollfd?.hasErrorEvent() == true)
            val answerReceived = if (failed) false else key.isReady || (default && key is PollSupplier && key.pollfd?.let { hasEvent(it, OsConstants.POLLIN) } == true)

            if (answerReceived && active) {
                val answer = key.result
                if (active) {
                    // answer.index is taken as the received byte count; a null result adds 0.
                    val bytesIn = answer?.index ?: 0
                    trafficStats.totalBytesRx += bytesIn

                    // Only a ReceivedAnswer reaches onAnswer, keyed by the device write token. A
                    // FailedAnswer is reported as a failure with its own exception; any other or
                    // null result is reported with key.error.
                    if (answer is ReceivedAnswer) {
                        packetProxy.onAnswer(key.getDeviceWriteToken(), answer)
                        trafficStats.smoothRx(System.currentTimeMillis() - key.timestamp)
                        trafficStats.smoothTx(System.currentTimeMillis() - key.timestamp)
                    } else {
                        if (answer is FailedAnswer) {
                            trafficStats.pendingBytes += 1
                            val error = answer.exception
                            options?.logEvent(key, error)
                            packetProxy.onFailure(key, error)
                        } else {
                            packetProxy.onFailure(key, key.error)
                        }
                        trafficStats.smoothTx(System.currentTimeMillis() - key.timestamp)
                    }
                    tunnelHandle?.unregisterSocket(key)
                    remove.add(key)
                }
                // Answered keys skip the failure branch below, so each key is handled at most once
                // per pass.
                continue
            }

            if (failed) {
                // Incremented before the active check, so a failed key still counts even when the
                // proxy has just been deactivated.
                trafficStats.pendingBytes += 1
                if (active) {
                    val error = key.error
                    options?.logEvent(key, error)
                    packetProxy.onFailure(key, error)
                    tunnelHandle?.unregisterSocket(key)
                    remove.add(key)
                }
            }
        }
        // If the proxy was deactivated mid-pass, nothing is removed; finishCleanup clears the
        // store anyway.
        if (active) {
            if (default) {
                pollables?.removeActiveAnswers(remove)
            } else {
                pollables?.removePendingAnswers(remove)
            }
        }
    }

    /**
     * Opens streams on the two descriptors, starts the worker threads and returns. When readEnd
     * and writeEnd are the same object, one pollfd serves both directions. If pollables is null,
     * no handle is made and no thread starts.
     */
    protected open fun startProxy(
                           readEnd: ParcelFileDescriptor, writeEnd: ParcelFileDescriptor
    ) {
        active = true
        cleaned = false
        stopped = false
        logger?.info("run() called.")

        // Create pipe poll
        val pipePoll = createPipePoll()

        // Create device polls
        logger?.info("Creating device polls")
        val inputStream = FileInputStream(readEnd.fileDescriptor)
        val outputStream = FileOutputStream(writeEnd.fileDescriptor)
        deviceInput = inputStream
        deviceOutput = outputStream

        val inputPoll = createInputPoll(inputStream)
        // Reference comparison on ParcelFileDescriptor: only the identical object shares a pollfd.
        val outputPoll =
            if (readEnd == writeEnd) {
                inputPoll
            } else {
                createOutputPoll(outputStream)
            }
        logger?.info("Device polls created")

        logger?.info("Creating proxy polls")
        logger?.info("Proxy polls created")

        // Pass the tunnel handle to the packet proxy.
        logger?.info("Creating tunnel handle")
        // The buffer is published to trafficStats and attached to packetProxy before any thread
        // starts, so early packets find a handle.
        val store = pollables
        if (store != null) {
            val buffer = PacketBuffer(this, store, trafficStats)
            tunnelHandle = buffer
            trafficStats.tunnel = buffer
            packetProxy.attach(buffer)
            logger?.info("Tunnel handle created")

            logger?.info("Launching threads...")
            // With a shared pollfd, output is set first and input second on the same object, so
            // the input value wins; it therefore carries POLLOUT too and the output value is 0.
            val optimisticInputEvent = if (readEnd == writeEnd) (OsConstants.POLLIN or OsConstants.POLLOUT) else OsConstants.POLLIN
            val optimisticOutputEvent = if (readEnd == writeEnd) 0 else OsConstants.POLLOUT
            pollThread =
                Thread {
                    running = true

                    logger?.info("Proxy started on thread ${Thread.currentThread().name}")
                    val readLock = stateLock.readLock()
                    readLock.lock()
                    try {
                        try {
                            while (active) {
                                // Waits for POLLOUT only while packets are queued; otherwise the
                                // device is polled just for input, so an always-writable
                                // descriptor does not wake the poll each pass.
                                if (
                                    tunnelHandle?.hasPackets() == true
                                ) {
                                    setPollEvents(outputPoll, optimisticOutputEvent)
                                    setPollEvents(inputPoll, optimisticInputEvent)
                                } else {
                                    setPollEvents(outputPoll, 0)
                                    setPollEvents(inputPoll, OsConstants.POLLIN)
                                }

                                // Rebuilt each pass because the set of active answers changes
                                // between passes.
                                val (polls, pollable) =
                                    collectPollables(pipePoll, outputPoll, inputPoll)
                                pollables?.transferAnswers(true)
                                // The handle is flagged threadSafe whenever the store reports
                                // pending answers, or when the store is gone.
                                tunnelHandle?.threadSafe = pollables?.hasPendingAnswers() ?: true
                                polling = true
                                // Also true on a plain timeout; then every revents is zero and
                                // only the sleep at the end of the branch runs.
                                val ready = poll(polls, pollTimeout)
                                polling = false

                                if (active && ready) {
                                    // Any error on the device descriptors ends the loop; continue
                                    // rechecks active, which is now false.
                                    if (inputPoll.hasErrorEvent() || outputPoll.hasErrorEvent()) {
                                        logger?.info(
                                            "Device pipe has read event ${inputPoll.revents} instead of 0."
                                        )
                                        active = false
                                        continue
                                    }

                                    // The pipe is polled only for error and hangup conditions, so
                                    // any nonzero revents there, such as POLLHUP once its write
                                    // end is closed, stops the proxy.
                                    if (pipePoll.revents.toInt() != 0) {
                                        logger?.info(
                                            "Error struct read returned ${pipePoll.revents} instead of 0."
                                        )
                                        active = false
                                        continue
                                    }

                                    if (!(inputPoll.fd.valid() && outputPoll.fd.valid())) {
                                        logger?.info("Device filed descriptors became invalid")
                                        active = false
                                        continue
                                    }

                                    // Answers, device writes and device reads are each wrapped in
                                    // runWithRetry, so a single IOException skips only that step
                                    // for this pass.
                                    if (pollable.isNotEmpty()) {
                                        runWithRetry {
                                            processPollables(pollable, true)
                                        }
                                    }

                                    if (hasEvent(outputPoll, OsConstants.POLLOUT)) {
                                        runWithRetry {
                                            writeToDevice(outputStream)
                                        }
                                    }

                                    if (hasEvent(inputPoll, OsConstants.POLLIN)) {
                                        runWithRetry {
                                            readFromDevice(inputStream)
                                        }
                                    }
                                    // 1 ms pause between passes, also when nothing was ready.
                                    LockSupport.parkNanos(1000000)
                                } else {
                                    if (active) {
                                        LockSupport.parkNanos(1000000)
                                    }
                                }
                            }
                        } catch (e: InterruptedIOException) {
                            options?.logException(e, false, Level.INFO)
                            active = false
                        } catch (e: InterruptedException) {
                            active = false
                        } catch (e: Exception) {
                            // Without registered callbacks the exception escapes the thread; the
                            // finally block below still unlocks and cleans up.
                            if (errorCallbacks.isEmpty()) throw e
                            handleError(e)
                        }
                        // Waits for the non-pollable thread, which leaves its loop once active is
                        // false, so cleanup starts only after both threads are done.
                        nonPollableThread?.join()
                    } catch (e: InterruptedException) {
                        // Interrupted while waiting for the non-pollable thread; clean up below.
                    } finally {
                        logger?.info("Proxy thread ended.")
                        running = false
                        // The read lock is released first; finishCleanup then takes the write
                        // lock, waiting for any other read holder.
                        readLock.unlock()
                        finishCleanup()
                    }
                }

            if (mode != ProxyMode.ONLY_POLLABLE) {
                nonPollableThread = Thread {
                    logger?.info("Non-pollable proxy started on thread ${Thread.currentThread().name}")
                    stateLock.readLock().withLock {
                            try {
                                while (active) {
                                    // Each pass moves answers with transferAnswers(false) and
                                    // settles pending ones by isExpired and isReady only, then
                                    // sleeps 1 ms before rechecking active.
                                    pollables?.transferAnswers(false)
                                    tunnelHandle?.threadSafe = pollables?.hasPendingAnswers() ?: true
                                    pollables?.pendingView?.let { pending ->
                                        if (pending.isNotEmpty()) processPollables(pending, false)
                                    }
                                    LockSupport.parkNanos(1000000)
                                }
                            } catch (e: InterruptedException) {
                                active = false
                            } catch (e: InterruptedIOException) {
                                options?.logException(e, false, Level.INFO)
                                active = false
                            } catch (t: Exception) {
                                // Same rule as on the poll thread: rethrown when no error
                                // callbacks are registered; leaving withLock releases the read
                                // lock either way.
                                if (errorCallbacks.isEmpty()) throw t
                                handleError(t)
                            }
                        }
                    logger?.info("Non-pollable proxy ended. Should run: $active")
                }
            }
            // nonPollableThread is assigned before either thread starts, so the poll thread's join
            // always sees it.
            pollThread?.start()

            nonPollableThread?.start()
            logger?.info("Done with run().")
        }
    }

    /**
     * Gives each registered callback the throwable, then stops both loops and runs cleanup.
     * Cleanup also clears the callback list, so a later error with no callbacks is rethrown.
     */
    protected fun handleError(t: Throwable) {
        logger?.infoLazy { "Caught exception $t, will be passed to exception callbacks." }
        for (callback in errorCallbacks) {
            callback(t)
        }
        active = false
        cleanup()
    }

    /**
     * Callbacks added before finishCleanup runs are run there, once; those added after run
     * immediately.
     */
    fun onCleanup(callback: () -> Unit) {
        if (cleaned) {
            callback()
        } else {
            cleanupCallbacks.add(callback)
        }
    }

    fun addExceptionCallback(callback: (Throwable) -> Unit) {
        errorCallbacks.add(callback)
    }

    /**
     * Runs its teardown once until the next startProxy. finishCleanup runs here only when the poll
     * thread is not running; otherwise that thread's finally block runs it.
     */
    fun stop() {
        logger?.info("stop() called")
        if (!stopped) {
            stopped = true
            active = false
            packetProxy.onStop()
            cleanup()
            if (!running) {
                finishCleanup()
            }
            // The handle is reset with true here and then dropped, so the later finishCleanup no
            // longer resets it.
            tunnelHandle?.reset(true)
            tunnelHandle = null
            // Closing the streams also closes the polled device descriptors.
            deviceInput?.let { closeQuietly(it) }
            deviceOutput?.let { closeQuietly(it) }
        }
    }

    /**
     * Interrupts both threads without waiting for them; every caller clears active first, so both
     * loops stop at their next check.
     */
    private fun cleanup(){
        logger?.infoLazy { "cleanup() called" }
        trafficStats.tunnel = null
        pollThread?.interrupt()
        nonPollableThread?.interrupt()
        errorCallbacks.clear()
        packetProxy.clearTunnelHandle()
    }

    /**
     * Tears down shared state under the write lock, which is granted only once every other thread
     * has dropped its read lock, that is, after both worker loops ended.
     */
    private fun finishCleanup() {
        val lock = stateLock.readLock()
        // A ReentrantReadWriteLock cannot be upgraded from read to write, so the calling thread's
        // read holds are released first and restored afterwards; if this thread already holds the
        // write lock, nothing is released.
        val wasReadLocked = stateLock.writeHoldCount == 0
        val readHoldCount = if (wasReadLocked) stateLock.readHoldCount else 0
        repeat(readHoldCount) { lock.unlock() }
        val writeLock = stateLock.writeLock()
        writeLock.lock()
        try {
            pollThread = null
            nonPollableThread = null
            for (fd in pipeDescriptors) {
                closeFd(fd)
            }
            pipeDescriptors.clear()
            // Tells the store whether this cleanup follows stop().
            pollables?.clear(stopped)
            tunnelHandle?.reset(false)
            cleaned = true
            // Callbacks run while the write lock is held.
            cleanupCallbacks.forEach { it() }
            cleanupCallbacks.clear()
        } finally {
            // Read holds are taken again before the write lock is released, a downgrade the lock
            // permits, so the caller's hold count is as before.
            repeat(readHoldCount) { lock.lock() }
            writeLock.unlock()
        }
    }

    /**
     * Both pipe ends are kept for closing; only the read end is polled.
     */
    protected fun createPipePoll(): StructPollfd {
        val pipes = Os.pipe()
        pipeDescriptors.addAll(pipes)
        return StructPollfd().apply {
            fd = pipes[0] // Read end
            // Poll reports these conditions even when not requested; nothing here requests POLLIN.
            events = (OsConstants.POLLERR or OsConstants.POLLHUP or OsConstants.POLLNVAL).toShort()
        }
    }

    /**
     * Events start at 0; the poll loop sets them before each poll.
     */
    protected fun createInputPoll(inputStream: FileInputStream): StructPollfd {
        return StructPollfd().apply {
            fd = inputStream.fd
        }
    }

    protected fun closeFd(fd: FileDescriptor, onError: ((Throwable) -> Unit)? = null) {
        try {
            Os.close(fd)
        } catch (e: Exception) {
            // EBADF means the descriptor is already closed, so it is neither logged nor passed to
            // onError.
            if (e is ErrnoException && e.errno == OsConstants.EBADF) {
                return // Already closed, no need to handle
            }
            options?.logException(e, false, Level.INFO)
            onError?.invoke(e)
        }
    }

    fun hasEvent(pollfd: StructPollfd, event: Int): Boolean = (pollfd.revents.toInt() and event) != 0

    /**
     * True when POLLERR or POLLNVAL is set in revents; POLLHUP alone does not count.
     */
    fun StructPollfd.hasErrorEvent() =
        revents.toInt() != 0 &&
                hasEvent(this, OsConstants.POLLERR) ||
                hasEvent(this, OsConstants.POLLNVAL)

    /**
     * IOExceptions other than InterruptedIOException are swallowed until the shared counter
     * reaches 100; the 100th failure overall is rethrown and ends the calling thread's loop.
     */
    protected fun runWithRetry(block: () -> Unit) {
        try {
            block()
        } catch (e: IOException) {
            if (e is InterruptedIOException) throw e // Explicit interrupt, let it propagate
            ioErrorCount++
            if (ioErrorCount >= 100) {
                throw e // Persistent failure, treat as fatal
            }
        }
    }

    /**
     * Writes at most one queued packet and moves its size and count from the queued to the sent
     * counters; an empty queue or missing handle does nothing.
     */
    protected fun writeToDevice(deviceOutput: OutputStream) {
        val packet = tunnelHandle?.dequeuePacket()
        if (packet != null) {
            logger?.debug("Writing ${packet.size} bytes to device")
            deviceOutput.write(packet)
            trafficStats.bytesQueuedToDevice -= packet.size
            trafficStats.bytesSentToDevice += packet.size
            trafficStats.packetsQueuedToDevice--
            trafficStats.packetsSentToDevice++
        }
    }

    /**
     * Reads one chunk of at most 32767 bytes into readBuffer; at end of stream (-1) or without a
     * token the data is dropped and no stats change.
     */
    protected fun readFromDevice(deviceInput: InputStream) {
        val len = deviceInput.read(readBuffer)
        if (len != -1) {
            val token = tunnelHandle?.newToken()
            if (token != null) {
                trafficStats.packetsReceivedFromDevice++
                trafficStats.bytesFromDevice += len
                // The copy gives the listener its own array, independent of the reused buffer.
                packetProxy.onPacket(token, readBuffer.copyOfRange(0, len))
            }
        }
    }

    protected fun createOutputPoll(outputStream: FileOutputStream) =
        StructPollfd().apply {
            fd = outputStream.fd
        }

    protected fun setPollEvents(pollFd: StructPollfd, events: Int) {
        pollFd.events = events.toShort()
    }

    /** Polls the given descriptors; returns false when the poll was interrupted. */
    fun poll(polls: Array<StructPollfd>, timeout: Int, attempts: Int = 1): Boolean {
        // Only an InterruptedException yields false; other errors from Os.poll propagate to the
        // caller.
        return try {
            Os.poll(polls, timeout)
            true
        } catch (e: InterruptedException) {
            // Poll interrupted but we are using timeout so not an issue.
            false
        }
    }

    /**
     * Collects pollable resources to monitor readiness.
     *
     * @param pipePoll Poll on the read end of the internal pipe.
     * @param outputPoll Device output stream pollfd.
     * @param inputPoll Device input stream pollfd.
     * @return A pair containing the array of pollfds and the list of pollable futures.
     */
    protected fun collectPollables(
        pipePoll: StructPollfd,
        outputPoll: StructPollfd,
        inputPoll: StructPollfd
    ): Pair<Array<StructPollfd>, List<FutureAnswer>> {
        // With no active answers, only the three fixed pollfds are polled and the returned answer
        // list is empty.
        if (pollables?.activeView.isNullOrEmpty()) {
            return Pair(arrayOf(pipePoll, inputPoll, outputPoll), emptyList())
        }
        // Array order is pipe, input, output, then one entry per answer with a pollfd; with a
        // shared device descriptor the same pollfd appears twice.
        val polls = pollables?.activeView
        val pollable: Pair<Array<StructPollfd>, List<FutureAnswer>> = polls?.let {
            val pollArray = ArrayList<FutureAnswer>(it.size + 1)
            // The pipe and the device stay polled while answers are active, so their revents are
            // never stale (a stale POLLIN would block the thread in a read of the device).
            val pollList = arrayListOf(pipePoll, inputPoll, outputPoll)
            for (key in it) {
                if (!active) break
                // Every active answer must be a PollSupplier; any other type throws
                // ClassCastException here. A key with a null pollfd is still returned, and
                // processPollables then checks only isExpired and isReady for it.
                key as PollSupplier
                // Only POLLIN is requested; errors are still reported in revents and read by
                // processPollables.
                key.pollfd?.apply { events = OsConstants.POLLIN.toShort() }
                key.pollfd?.let { pollFd ->
                    pollList.add(pollFd)
                }
                pollArray.add(key)
            }
            Pair(pollList.toTypedArray(), pollArray)
        } ?: Pair(arrayOf(), emptyList())
        return pollable

    }
}
