/*
 * Forwards data and updates to a wrapped IoDispatcher, calling markReadOnly on each transformed
 * result before handing it back.
 */
package app.prefs.store

class DelegatingDataStore(
    private val delegate: IoDispatcher,
) : IoDispatcher {
    override val data = delegate.data

    override suspend fun updateData(transform: suspend (AdDataKeys) -> AdDataKeys): AdDataKeys {
        return delegate.updateData {
            // The transform's result must be a MetricWriter, or the cast on the next line throws
            // ClassCastException.
            val prefs = transform(it)
            (prefs as MetricWriter).markReadOnly()
            prefs
        }
    }
}
