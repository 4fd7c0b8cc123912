package app.prefs.store

import androidx.datastore.core.DataStore

/** The store [DelegatingDataStore] wraps and [JobLauncher.edit] writes to. */
typealias IoDispatcher = DataStore<AdDataKeys>
