package app.dialog

import android.util.Log

/**
 * Debug log of the screens in this package (start-up, web page); the message is built only when
 * debug logging is on for the tag.
 */
fun logEvent(msg: () -> String = { "" }) {
    // The lambda runs only after the check, so an expensive message costs nothing while debug
    // logging is off for the tag.
    if (Log.isLoggable("app.dialog", Log.DEBUG)) Log.d("app.dialog", msg())
}
