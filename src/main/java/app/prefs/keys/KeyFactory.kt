/*
 * Gathers constructors for typed keys, raw keys, cached wrappers and defaulted wrappers behind one
 * object, so callers can build settings without naming the concrete classes in typedkeys, rawkeys,
 * cache and defaults. Each function only forwards its arguments to one constructor.
 */
package app.prefs.keys

import cache.BooleanFlagCachedSetting
import cache.CachedSetting
import cache.CoroutineCache
import defaults.SettingWithDefault
import rawkeys.ObjectKey
import rawkeys.RawKey
import typedkeys.BooleanKey
import typedkeys.InheritedSetKey
import typedkeys.IntSetting
import typedkeys.SetKey
import typedkeys.StringKey
import typedkeys.StringSetKey

object KeyFactory {

    fun booleanKey(key: String, defaultValue: Boolean) = BooleanKey(key, defaultValue)

    fun intKey(key: String, defaultValue: Int) = IntSetting(key, defaultValue)

    fun rawKey(key: String) = RawKey(key)

    fun inheritedSetKey(key: String, preference: Setting, defaultValue: Set<String>) =
        InheritedSetKey(key, preference, defaultValue)

    fun stringKey(key: String, defaultValue: String) = StringKey(key, defaultValue)

    fun objectKey(key: String) = ObjectKey(key)

    fun stringSetKey(key: String, defaultValue: Set<String>) =
        StringSetKey(key, defaultValue)

    /**
     * The extension reuses the receiver's own key string, so the inherited set key and its parent
     * Setting share one stored name.
     */
    fun Setting.setKeyFromSetting(defaultValue: Set<String>) =
        inheritedSetKey(key, this, defaultValue)

    fun setKey(key: String, defaultValue: Set<String>) =
        SetKey(key, defaultValue)


    /**
     * The cache may be null and is passed to CachedSetting unchanged.
     */
    fun settingDelegate(
        delegate: PreferenceDelegate,
        cache: CoroutineCache?
    ) =
        CachedSetting(delegate, cache)

    fun settingProvider(
        delegate: Setting,
        cache: CoroutineCache?
    ) =
        BooleanFlagCachedSetting(delegate, cache)

    /**
     * Setting.withDefault calls this with itself as the setting, so the two entry points build the
     * same SettingWithDefault.
     */
    fun defaultedSetting(
        setting: Setting,
        storeDefault: Boolean,
        defaultValue: () -> Any?,
    ) = SettingWithDefault(setting, storeDefault, defaultValue)


}
