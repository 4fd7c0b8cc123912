package com.tool.optimizer.dnschange.datasource

import android.util.Log

/** Log of the data layer; the message lambda runs only when the line is written. */
object LogUtil {
    private const val TAG = "DataSource"

    fun info(message: () -> String) {
        // message() runs only when isLoggable allows INFO for this tag.
        if (Log.isLoggable(TAG, Log.INFO)) Log.i(TAG, message())
    }
}

/** RegionDetector's log line, built lazily like LogUtil.info. */
fun dnsTo(message: () -> String) = LogUtil.info(message)
