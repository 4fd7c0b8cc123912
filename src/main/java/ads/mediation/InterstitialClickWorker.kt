package ads.mediation

import datastore.AdDataKeys
import datastore.MetricWriter

internal class InterstitialClickWorker(private val countKey: AdDataKeys.Key, private val timeKey: AdDataKeys.Key, private val threshold: Int) {
    suspend fun run(writer: MetricWriter) {
        // Adds threshold to the stored count; for example a stored 3 plus threshold 2 gives 5.
        var newCount = UserActivityTracker.instance.checkCountAndTime(countKey,timeKey)+threshold
        // Reaching 5 records a new click time before the count is written.
        if (newCount >= 5){
            UserActivityTracker.instance.recordClickTime(timeKey)
        }
        writer.write(countKey,newCount)
    }
}
