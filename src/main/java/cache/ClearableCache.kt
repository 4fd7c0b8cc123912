package cache

/** A cached value that [CoroutineCache] can drop, so the next read goes to the setting again. */
interface ClearableCache {
    fun clear()
}
