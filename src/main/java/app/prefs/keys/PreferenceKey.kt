/*
 * Root key type: a string name usable as a TypedPreferences property delegate.
 */
package app.prefs.keys

import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import kotlin.properties.ReadWriteProperty

abstract class PreferenceKey(val key: String) : ReadWriteProperty<TypedPreferences, Any?>
