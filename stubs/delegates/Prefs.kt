// Part of the typed-preferences library (com.draviren.preferenceskt) that the first commit's copy of
// TypedPreferences lacks; no registry serves it. The typed property delegates a TypedPreferences holds.
package delegates

import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import kotlin.properties.ReadWriteProperty

abstract class Prefs<T>(val key: String) : ReadWriteProperty<TypedPreferences, T> {
    fun getPrefKey(): String = key
}

/** A delegate whose value falls back to defaultValue(key) when nothing is stored. */
abstract class PreferenceDelegate<T>(key: String, val defaultValue: (String) -> T) : Prefs<T>(key)
