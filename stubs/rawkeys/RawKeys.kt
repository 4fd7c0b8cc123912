// Part of the typed-preferences library (com.draviren.preferenceskt) that the first commit's copy lacks;
// no registry serves it. Untyped keys: the stored value as it is, written by its runtime type.
package rawkeys

import app.prefs.keys.Setting
import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import kotlin.reflect.KProperty

open class RawKey(key: String) : Setting(key) {
    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? = thisRef.preferences.all[key]

    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) = thisRef.edit { notify ->
        when (value) {
            null -> remove(key)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Set<*> -> putStringSet(key, (value as Set<String>).toMutableSet())
            else -> putString(key, value.toString())
        }
        notify(key, value)
    }
}

class ObjectKey(key: String) : RawKey(key)
