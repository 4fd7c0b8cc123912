/*
 * Creates MetricWriter instances: an empty read-only one, or a writable one filled from entries.
 */
package app.prefs.store

object PreferencesFactory {
  fun emptyPreferences(): AdDataKeys = MetricWriter(readOnly = true)

  fun mutablePreferencesOf(vararg pairs: AdDataKeys.BaseKey): MetricWriter {
    val mp = MetricWriter(readOnly = false)
    // The entries are added while the instance is still writable.
    mp.addKeys(*pairs)
    return mp
  }

}
