package app.host

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities (imported as base., host. and app.host.HostActivity).
 */
open class HostActivity : AppCompatActivity() {
    /**
     * Debug logging: the message is built as a lambda and not written out, like the app's other
     * log messages.
     */
    fun debugLog(message: () -> String, tag: String) {
    }
}
