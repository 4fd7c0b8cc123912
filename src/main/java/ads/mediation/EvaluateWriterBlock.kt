package ads.mediation

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Edit block that writes [flag] under the evaluate key.
 *
 * @param flag Value to store.
 */
class EvaluateWriterBlock(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(writer: MutablePreferences) {
        // Overwrites any prior value; last edit wins.
        writer[UserActivityTracker.isEvaluateKey] = flag
    }
}
