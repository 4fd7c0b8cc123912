package util.pool

/**
 * A thread safe pool of objects that reuses existing instances of a particular class.
 */
internal open class SynchronizedObjectPool<T : Any>(maxSize: Int) : ObjectPool<T>(maxSize) {

  private val lock = Any()

  /**
   * Both operations share one private lock, so they never interleave on the shared slots.
   */
  override fun acquire(): T? {
    synchronized(lock) {
      return super.acquire()
    }
  }

  override fun release(instance: T): Boolean {
    synchronized(lock) {
      return super.release(instance)
    }
  }
}
