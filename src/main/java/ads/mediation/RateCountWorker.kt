package ads.mediation

import datastore.AdDataKeys
import datastore.MetricWriter

internal class RateCountWorker(private val countKey: AdDataKeys.Key, private val timeKey: AdDataKeys.Key, private val threshold: Int) {
    suspend fun run(writer: MetricWriter) {
        // Adds threshold to the stored rate count; for example 8 plus 2 gives 10.
        var newCount = UserActivityTracker.instance.checkRateCountAndTime(countKey,timeKey) +threshold
        // At 10 or more the time key is removed, unlike the click worker's limit of 5.
        if (newCount >= 10){
            UserActivityTracker.instance.removeKey(timeKey)
        }
        writer.write(countKey,newCount)
    }
}
