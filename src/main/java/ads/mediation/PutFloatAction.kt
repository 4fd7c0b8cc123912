package ads.mediation

import preferences.MetricWriter
import preferences.floatKey

class PutFloatAction(
    private val key: String,
    private val value: Float
) {

    /**
     * Overwrites any float already stored under this name.
     */
    suspend operator fun invoke(prefs: MetricWriter) {
        prefs[floatKey(key)] = value
    }
}
