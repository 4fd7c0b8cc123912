package app.net

import java.io.Closeable
import java.io.IOException

object StreamUtils {
    /**
     * Closes without throwing; an IOException from close is dropped.
     */
    fun closeQuietly(closeable: Closeable?) {
        // A null closeable does nothing; exceptions other than IOException still propagate.
        try {
            closeable?.close()
        } catch (_: IOException) {
        }
    }
}
