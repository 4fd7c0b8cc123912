package app.prefs.store

import datastore.IoDispatcher

class DelegatingDataStore(
    private val delegate: IoDispatcher,
) : IoDispatcher {
    override val data = delegate.data

    /**
     * The cast fails unless transform returns a MetricWriter; the result is frozen before the
     * delegate stores it.
     */
    override suspend fun edit(transform: suspend (AdDataKeys) -> AdDataKeys): AdDataKeys {
        return delegate.edit {
            val prefs = transform(it)
            (prefs as MetricWriter).markReadOnly()
            prefs
        }
    }
}
