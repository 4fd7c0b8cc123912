/*
 * Serves SharedPreferences reads from an in-memory map and sends writes through MapEditor. Each
 * edit() gives the editor a copy of the current values, so put calls stay invisible until apply or
 * commit passes the edited map back to updateValues. updateValues swaps that map in, calls
 * onChange, and then notifies the registered listeners. serialize writes the current values in a
 * brace-delimited text form.
 */
package app.prefs.memory

import android.content.SharedPreferences

class MapPreferences(
    base: Map<String, Any?>,
    private val onChange: ((Map<String, Any?>) -> Unit)?,
    private val getStringSet: (Map<String, Any?>, String) -> Set<*>? = ::readStringSet
) : SharedPreferences {

    companion object {
        private fun updateValues(prefs: MapPreferences, map: Map<String, Any?>) {
            val old = prefs.values
            prefs.values = map
            prefs.onChange?.invoke(map)
            // A key counts as changed when its value differs between the old and new maps, so
            // added, removed and altered keys each fire once. The listener set is copied first, so
            // a callback may unregister itself.
            for (key in old.keys + map.keys) if (old[key] != map[key]) prefs.listeners.toList().forEach { it.onSharedPreferenceChanged(prefs, key) }
        }

        private fun readStringSet(data: Map<String, Any?>, key: String) = (data[key] as? Set<*>)?.toMutableSet()
    }

    private var values = base

    override fun contains(key: String) = values.contains(key)
    override fun edit(): SharedPreferences.Editor = MapEditor(values.toMutableMap()) { updateValues(this, it) }

    override fun getAll(): MutableMap<String, *> = values.toMutableMap()

    /**
     * These getters read values through toString, so a stored String "42" and an Int 42 both make
     * getInt return 42. An absent key returns the default.
     */
    override fun getBoolean(key: String, defValue: Boolean) = values[key]?.toString()?.toBoolean() ?: defValue

    override fun getFloat(key: String, defValue: Float) = values[key]?.toString()?.toFloat() ?: defValue

    override fun getInt(key: String, defValue: Int) = values[key]?.toString()?.toInt() ?: defValue

    override fun getLong(key: String, defValue: Long) = values[key]?.toString()?.toLong() ?: defValue

    override fun getString(key: String, defValue: String?) = values[key]?.toString() ?: defValue

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: MutableSet<String>?) =
        getStringSet.invoke(values, key) as MutableSet<String>? ?: defValues

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.add(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.remove(listener)
    }

    fun serialize(): String {
        val result = StringBuilder()
        val all = all
        for (entry in all) {
            result.append("{")
            result.append(entry.key)
            result.append(":")
            if (entry.value is Set<*>) {
                result.append("[")
                val i = (entry.value as Set<*>).iterator()
                while (i.hasNext()) {
                    result.append("\"").append(i.next()).append("\"")
                    if (i.hasNext()) {
                        result.append(",")
                    }
                }
                result.append("]")
            } else {
                result.append(entry.value)
            }
            result.append("}")
            // Commas go only between entries: for a=1 and b=[x, y] the output is
            // {a:1},{b:["x","y"]}.
            if (all.entries.last() != entry) result.append(",")
        }
        return result.toString()
    }

    private val listeners = mutableSetOf<SharedPreferences.OnSharedPreferenceChangeListener>()
}
