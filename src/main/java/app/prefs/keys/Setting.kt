/*
 * A Setting can be wrapped into a defaulted delegate through withDefault, which routes to
 * KeyFactory.defaultedSetting.
 */
package app.prefs.keys

abstract class Setting(key: String) : PreferenceKey(key) {

    open fun withDefault(
        storeDefault: Boolean,
        defaultValue: () -> Any?,
    ): PreferenceDelegate = KeyFactory.defaultedSetting(this, storeDefault, defaultValue)
}
