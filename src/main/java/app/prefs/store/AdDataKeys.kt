package app.prefs.store

/**
 * A typesafe map for preferences.
 *
 * Cannot directly be constructed. [Key] instances are used to retrieve/store values.
 *
 * To build instances, use [MetricWriter].
 *
 * If you retrieve the instance via [DelegatingDataStore.edit], the instance is mutable but only
 * during the scope of the lambda.
 */
abstract class AdDataKeys {
    /**
     * Key type to be used when accessing values from a [AdDataKeys].
     */
    class Key<T>(val name: String) {
        /**
         * The type argument is ignored, so Key<Int>("x") equals Key<String>("x").
         */
        override fun equals(other: Any?): Boolean {
            if (other is Key<*>) {
                return name == other.name
            }
            return false
        }

        /**
         * Must stay consistent with equals; both depend on name only.
         */
        override fun hashCode(): Int {
            return name.hashCode()
        }

        /**
         * Prints only the name, so keys of different types look identical in output.
         */
        override fun toString(): String {
            return name
        }
    }

    /**
     * Get this preference value for this [key]
     */
    abstract operator fun get(key: Key<*>): Any?

    /**
     * Returns all stored values keyed by their [Key].
     */
    abstract fun asMap(): Map<Key<*>, Any?>
    /**
     * Creates a new, mutable, instance of [MetricWriter] with the current data.
     */
    fun toMutablePreferences(): MetricWriter = MetricWriter(asMap().toMutableMap(), false)

    /**
     * Creates a new, immutable, instance of [MetricWriter] with the current data.
     */
    fun toPreferences(): AdDataKeys = MetricWriter(asMap().toMutableMap(), true)

    /**
     * Entry accepted by [PreferencesFactory.mutablePreferencesOf].
     */
    abstract class BaseKey {
        abstract val key: Key<*>
        abstract val value: Any?
    }

}
