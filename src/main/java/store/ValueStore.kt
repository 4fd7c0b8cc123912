package store

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the time UserActivityTracker.updateTime hands it, for the process's life; observe gives
 * the latest saved value (null before any save).
 */
object ValueStore {
    private val time = MutableStateFlow<Long?>(null)

    fun observe(): StateFlow<Long?> = time

    fun save(value: Long) {
        // A MutableStateFlow ignores a value equal to the current one, so saving the same time
        // again notifies no one.
        time.value = value
    }
}
