/*
 * Buffers asynchronous answers to tunnelled packets in two staging lists, split by isRequest under
 * a lock, until transferAnswers moves one of them into the active or pending list, chosen by its
 * hasPendingItems argument. Callers read those lists through activeView and pendingView and prune
 * them with the remove methods. clear cancels and empties all four lists.
 */
package app.tunnel

import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Holds asynchronous answers (`FutureAnswer`) to tunnelled packets.
 *
 * New answers are collected in two categories:
 * - Request answers (`requestAnswers`)
 * - Other answers (`otherAnswers`)
 *
 * [transferAnswers] moves them into the active or the pending list.
 */
class ForwardedPacketStore(
    private var logger: AbstractLogger?,
) {
    companion object {
    }

    /**
     * Request answers end up in activeAnswers and all other answers in pendingAnswers.
     */
    private val activeAnswers = LinkedList<FutureAnswer>()
    private val pendingAnswers = LinkedList<FutureAnswer>()

    private val requestAnswers = ArrayList<FutureAnswer>()
    private val otherAnswers = ArrayList<FutureAnswer>()
    private val lock = ReentrantLock()

    /**
     * Starts true and is recomputed on each transfer that moves something.
     */
    private var hasPendingAnswers = true

    /**
     * Same list object as activeAnswers, so it shows later additions and removals rather than a
     * snapshot; pendingView works the same way for pendingAnswers.
     */
    val activeView: List<FutureAnswer> = activeAnswers

    fun removeActiveAnswers(futureAnswers: Collection<FutureAnswer>) {
        activeAnswers.removeAll(futureAnswers)
    }

    fun removePendingAnswers(futureAnswers: Collection<FutureAnswer>) {
        pendingAnswers.removeAll(futureAnswers)
    }

    val pendingView: List<FutureAnswer> = pendingAnswers

    fun hasPendingAnswers() = hasPendingAnswers

    fun addAnswer(futureAnswer: FutureAnswer) {
        lock.withLock {
            if (futureAnswer.isRequest)
                requestAnswers.add(futureAnswer)
            else
                otherAnswers.add(futureAnswer)
        }
    }

    fun cancelAnswer(of: FutureAnswer) {
        of.cancel()
    }

    /**
     * When hasPendingItems is true and requests are staged, they are appended to activeAnswers;
     * when it is false and other answers are staged, those go to pendingAnswers; otherwise nothing
     * moves. queuePosition is the list size before each append, so with two active answers, three
     * moved requests get positions 2, 3 and 4.
     */
    fun transferAnswers(hasPendingItems: Boolean) {

        if (hasPendingItems && requestAnswers.isNotEmpty()) {

            // Stays true only while other answers are still staged.
            hasPendingAnswers = otherAnswers.isNotEmpty()

            lock.withLock {

                for (it in requestAnswers) {
                    it.queuePosition = activeAnswers.size
                    if (it.isRequest)
                        activeAnswers.add(it)
                    else
                        activeAnswers.add(it)
                }

                requestAnswers.clear()
            }
        } else if (!hasPendingItems && otherAnswers.isNotEmpty()) {
            lock.withLock {

                hasPendingAnswers = requestAnswers.isNotEmpty()

                for (it in otherAnswers) {
                    it.queuePosition = pendingAnswers.size
                    if (it.isRequest)
                        pendingAnswers.add(it)
                    else
                        pendingAnswers.add(it)
                }

                otherAnswers.clear()
            }
        }
    }

    // Flag used to avoid double cleanup.
    private var clearing = false

    // Cancels and removes all answers; when finalize is true the
    // logger reference is dropped as well
    fun clear(finalize: Boolean) {
        // A clear requested while one is running returns at once.
        if (!clearing) {
            // Avoid double call
            clearing = true
            logger?.debug("Clearing ForwardedPacketStore")
            lock.withLock {
                for (it in requestAnswers) it.cancel()
                for (it in otherAnswers) it.cancel()
                requestAnswers.clear()
                otherAnswers.clear()
            }
            // The active and pending lists are cancelled only after both staging lists have been
            // cancelled and emptied.
            for (it in activeView) it.cancel()
            for (it in pendingView) it.cancel()
            pendingAnswers.clear()
            activeAnswers.clear()
            // Cleanup completed.
            clearing = false
            // Once the logger is null, later debug calls do nothing.
            if (finalize) logger = null
        }
    }

}
