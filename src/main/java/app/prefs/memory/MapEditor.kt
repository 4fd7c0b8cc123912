/*
 * Buffers edits to a preference map and hands the whole map to a persist callback when apply or
 * commit is called. Put methods write straight into the supplied map and return the editor for
 * chaining. A null string or string set removes the key instead of storing null.
 */
package app.prefs.memory

import android.content.SharedPreferences

class MapEditor(
    private val data: MutableMap<String, Any?>,
    private val onPersist: (MutableMap<String, Any?>) -> Unit
) : SharedPreferences.Editor {
    override fun apply() = onPersist(data)

    override fun clear(): SharedPreferences.Editor {
        data.clear(); return this
    }

    /**
     * Always reports success, and persists through the same callback as apply.
     */
    override fun commit() = true.also { onPersist(data) }

    override fun putBoolean(key: String, value: Boolean) = this.apply { data[key] = value }

    override fun putFloat(key: String, value: Float) = this.apply { data[key] = value }

    override fun putInt(key: String, value: Int) = this.apply { data[key] = value }

    override fun putLong(key: String, value: Long) = this.apply { data[key] = value }

    override fun putString(key: String, value: String?) =
        if (value == null) remove(key) else this.apply { data[key] = value }

    override fun putStringSet(key: String, values: MutableSet<String>?) =
        if (values == null) remove(key) else this.apply { data[key] = values }

    override fun remove(key: String) = this.apply { data.remove(key) }
}
