package cache

/** Tells [ExpirationCache] how long a value set under a key stays cached (null: until cleared). */
interface IndexIconStore {
    /**
     * Also receives the value, so the expiration can differ per value.
     */
    fun getExpiration(key: String, value: Any?): Long?
}
