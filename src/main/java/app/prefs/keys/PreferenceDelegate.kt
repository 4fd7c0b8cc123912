/*
 * Adds a default-value supplier, a function returning Any?, to a named key.
 */
package app.prefs.keys

abstract class PreferenceDelegate(
    key: String,
    val defaultValue: () -> Any?,
) : PreferenceKey(key)
