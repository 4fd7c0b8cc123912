package app.network2

import android.content.Context

/**
 * A network callback that registers itself with the system.
 */
interface NetworkMonitor {
    /**
     * Registers this callback with the system through the given context.
     */
    fun register(context: Context)
}
