// Part of the typed-preferences library (com.draviren.preferenceskt) that the first commit's copy lacks;
// no registry serves it. A setting that reads defaultValue() while nothing is stored (and stores it when
// storeDefault is set).
package defaults

import app.prefs.keys.DefaultedSetting
import app.prefs.keys.Setting
import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import kotlin.reflect.KProperty

class SettingWithDefault(
    private val setting: Setting,
    private val storeDefault: Boolean,
    defaultValue: () -> Any?,
) : DefaultedSetting(setting.key, defaultValue) {
    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Any? =
        if (thisRef.preferences.contains(key)) setting.getValue(thisRef, property)
        else defaultValue().also { if (storeDefault) setting.setValue(thisRef, property, it) }

    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Any?) =
        setting.setValue(thisRef, property, value)
}
