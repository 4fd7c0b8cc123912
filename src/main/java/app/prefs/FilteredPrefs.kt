/*
 * Returns all stored preferences whose key is in keys, or every entry when keys is null, passing
 * set values through toSet.
 */
package app.prefs

import android.content.SharedPreferences

class FilteredPrefs(
    private val prefs: SharedPreferences,
    private val keys: Set<String>?
) {
    fun filterAll(): Map<String, Any?> {
        return prefs.all
            .filter { keys == null || keys.contains(it.key) }
            .mapValues { (_, value) ->
                if (value is Set<*>) value.toSet() else value
            }
    }
}
