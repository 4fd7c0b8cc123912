package app.dns2

import java.io.IOException

/**
 * Holds one report outcome: a flag set once the exchange has finished, optional payload bytes,
 * and either an IO or a general exception.
 */
class ReportResult(
    var finished: Boolean = false, var data: ByteArray? = null, var ioException: IOException? = null,
    var exception: Exception? = null) {

    /**
     * Drops only the payload; the success flag and any exceptions are kept.
     */
    fun clearData() {
        data = null
    }
}
