/*
 * Caches a PreferenceDelegate's value in memory and registers itself under the delegate's key, so
 * the optional CoroutineCache can clear it. Writes update the copy, notify that cache, then write
 * through to the delegate.
 */
package cache

import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import kotlin.reflect.KProperty
import app.prefs.keys.PreferenceDelegate

class CachedSetting(private val setting: PreferenceDelegate, private val cache: CoroutineCache?):
        PreferenceDelegate(setting.key, setting.defaultValue), ClearableCache {
    private var cachedValue: Any? = null

    init {
        cache?.registerCache(setting.key,this)
    }

    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? {
        // Null serves as the empty marker: while the field holds null, each read goes to the
        // wrapped delegate.
        return if (cachedValue == null) {
            // A null from the delegate is cached as null and returned as is.
            setting.getValue(thisRef, property).also { cachedValue = it }
        } else {
            cachedValue
        }
    }

    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) {
        cachedValue = value
        cache?.onSet(setting.key,this,value)
        setting.setValue(thisRef,property,value)
    }

    override fun clear(){
        cachedValue=null
    }
}
