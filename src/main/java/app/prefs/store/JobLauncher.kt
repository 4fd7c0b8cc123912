/*
 * Applies an edit by copying the current values into a mutable MetricWriter, letting transform
 * change it, and returning it through updateData.
 */
package app.prefs.store

object JobLauncher {
  suspend fun edit(
      dataStore: IoDispatcher,
      transform: suspend (MetricWriter) -> Unit,
  ): AdDataKeys {
      return dataStore.updateData {
          // toMutablePreferences copies asMap into a new map, so transform cannot alter the
          // snapshot it was given.
          val mutablePrefs = it.toMutablePreferences()
          transform(mutablePrefs)
          mutablePrefs
      }
  }

}
