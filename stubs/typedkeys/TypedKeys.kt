// Part of the typed-preferences library (com.draviren.preferenceskt) that the first commit's copy lacks;
// no registry serves it. The keys app.prefs.keys.KeyFactory builds: each reads and writes one typed entry
// of TypedPreferences.preferences, and reports writes to its listeners.
package typedkeys

import app.prefs.keys.PreferenceDelegate
import app.prefs.keys.Setting
import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import kotlin.reflect.KProperty

class BooleanKey(key: String, defaultValue: Boolean) : PreferenceDelegate(key, { defaultValue }) {
    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? =
        thisRef.preferences.getBoolean(key, defaultValue() as Boolean)

    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) =
        thisRef.edit { notify -> putBoolean(key, value as Boolean); notify(key, value) }
}

class IntSetting(key: String, defaultValue: Int) : PreferenceDelegate(key, { defaultValue }) {
    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? =
        thisRef.preferences.getInt(key, defaultValue() as Int)

    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) =
        thisRef.edit { notify -> putInt(key, value as Int); notify(key, value) }
}

class StringKey(key: String, defaultValue: String) : PreferenceDelegate(key, { defaultValue }) {
    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? =
        thisRef.preferences.getString(key, defaultValue() as String)

    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) =
        thisRef.edit { notify -> putString(key, value as String?); notify(key, value) }
}

open class StringSetKey(key: String, defaultValue: Set<String>) : PreferenceDelegate(key, { defaultValue }) {
    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? =
        thisRef.preferences.getStringSet(key, null)?.toSet() ?: defaultValue()

    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) =
        thisRef.edit { notify -> putStringSet(key, (value as Set<String>?)?.toMutableSet()); notify(key, value) }
}

class SetKey(key: String, defaultValue: Set<String>) : StringSetKey(key, defaultValue)

/** A set key over the same stored entry as [preference]. */
class InheritedSetKey(key: String, val preference: Setting, defaultValue: Set<String>) : StringSetKey(key, defaultValue)
