package ads.mediation

import datastore.AdDataKeys
import datastore.MetricWriter

internal class ClickTimeWriter(private val key: AdDataKeys.Key) {
    suspend fun run(writer: MetricWriter) {
        // Writes the current epoch milliseconds under the given key.
        writer.write(key,System.currentTimeMillis())
    }
}
