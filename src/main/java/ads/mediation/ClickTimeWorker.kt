package ads.mediation

import datastore.AdDataKeys
import datastore.MetricWriter

internal class ClickTimeWorker(private val key: AdDataKeys.Key) {
    suspend fun run(writer: MetricWriter) {
        // Stores wall-clock milliseconds, so device clock changes shift it.
        writer.write(key,System.currentTimeMillis())
    }
}
