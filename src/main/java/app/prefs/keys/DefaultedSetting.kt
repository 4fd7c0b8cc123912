/*
 * Abstract preference delegate type that adds nothing beyond PreferenceDelegate's key and default
 * supplier.
 */
package app.prefs.keys

abstract class DefaultedSetting(
    key: String,
    defaultValue: () -> Any?,
) : PreferenceDelegate(key, defaultValue)
