package app.prefs.keys

import kotlin.properties.ReadWriteProperty

/**
 * Every key carries its storage name and can serve as a property delegate.
 */
sealed class PreferenceKey(val key: String) : ReadWriteProperty<Any?, Any?>
