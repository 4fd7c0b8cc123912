/*
 * Writes lines to logcat under the first tag. Tagged lines put all the tags, joined by spaces,
 * before the message, and a tag equal to ERROR raises the priority from INFO to ERROR.
 */
package com.tool.optimizer.dnschange

import android.content.Context
import android.util.Log

/**
 * Tagged logging of the application (crash handler, memory callbacks) to logcat.
 */
object DnsLogger {
    enum class LogLevel { DEBUG, INFO, WARN, ERROR }

    fun logTagged(context: Context, tags: Array<String>, message: String) {
        // tags.first() throws NoSuchElementException when the array is empty.
        Log.println(priority(tags), tags.first(), tags.joinToString(" ") + " " + message)
    }

    fun logTaggedError(context: Context, tags: Array<String>, error: Throwable) {
        Log.println(priority(tags), tags.first(), Log.getStackTraceString(error))
    }

    fun logMessage(context: Context, tag: String, message: String) {
        Log.i(tag, message)
    }

    private fun priority(tags: Array<String>): Int =
        if (LogLevel.ERROR.toString() in tags) Log.ERROR else Log.INFO
}
