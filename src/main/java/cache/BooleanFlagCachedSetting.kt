/*
 * Wraps a Setting with an in-memory copy of its value, which is read from the setting once and
 * then served until clear resets it. Writes update the copy, notify the optional CoroutineCache
 * under the setting's key, then pass through to the wrapped setting.
 */
package cache

import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import kotlin.reflect.KProperty
import app.prefs.keys.Setting

class BooleanFlagCachedSetting(
    private val setting: Setting,
    private val cache: CoroutineCache?
) : Setting(setting.key), ClearableCache {
    private var cachedValue: Any? = null
    /**
     * Records whether a read or write has happened, so a stored null is returned without querying
     * the wrapped setting again.
     */
    private var loaded = false

    init {
        cache?.registerCache(setting.key, this)
    }

    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? {
        return if (loaded) {
            cachedValue
        } else {
            setting.getValue(thisRef, property).also {
                cachedValue = it
                loaded = true
            }
        }
    }

    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) {
        cachedValue = value
        loaded = true
        cache?.onSet(setting.key, this, value)
        setting.setValue(thisRef, property, value)
    }

    override fun clear() {
        cachedValue = null
        loaded = false
    }
}
