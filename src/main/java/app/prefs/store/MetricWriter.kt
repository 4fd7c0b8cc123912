package app.prefs.store

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The mutable form of [AdDataKeys], built by [PreferencesFactory] and [AdDataKeys.toMutablePreferences].
 * Once [markReadOnly] is called (or when built read-only) it can no longer be changed.
 */
class MetricWriter(
    private val values: MutableMap<AdDataKeys.Key<*>, Any?> = mutableMapOf(),
    readOnly: Boolean = true,
) : AdDataKeys() {
    /**
     * Starts frozen by default, so a writer built without arguments rejects addKeys.
     */
    private val frozen = AtomicBoolean(readOnly)

    override fun get(key: Key<*>): Any? = values[key]

    /**
     * A read-only view that still shows later changes to the values.
     */
    override fun asMap(): Map<Key<*>, Any?> = Collections.unmodifiableMap(values)

    fun markReadOnly() {
        frozen.set(true)
    }

    /**
     * Stores each entry's value under its key, in argument order.
     */
    fun addKeys(vararg pairs: BaseKey) {
        // Throws IllegalStateException once frozen; of pairs with the same key, the last wins.
        check(!frozen.get()) { "Do mutate preferences once returned to DataStore." }
        pairs.forEach { values[it.key] = it.value }
    }
}
