/*
 * Keeps released instances in a fixed-size array used as a stack: release pushes onto slot size
 * and acquire pops the newest, so only slots below size hold objects.
 */
package util.pool

import androidx.core.util.Pools

/**
 * A simple pool of objects that reuses existing instances of a particular class.
 */
open class ObjectPool<T : Any>(maxSize: Int) : Pools.Pool<T> {

  /**
   * A max size of zero or less throws IllegalArgumentException at construction.
   */
  private val items: Array<Any?> = arrayOfNulls<Any>(if (maxSize > 0) { maxSize } else throw IllegalArgumentException("The max pool size must be > 0"))

  private var size: Int = 0

  override fun acquire(): T? {
    return if (size > 0) {
      val lastPooledIndex = size - 1
      @Suppress("UNCHECKED_CAST")
      val instance = items[lastPooledIndex] as T
      items[lastPooledIndex] = null
      size--
      instance
    } else null
  }

  override fun release(instance: T): Boolean {
    if (contains(instance)) {
      throw IllegalStateException("Already in the pool!")
    }
    if (size < items.size) {
      items[size] = instance
      size++
      return true
    }
    return false
  }

  private fun contains(instance: T): Boolean {
    for (i in 0 until size) {
      // This is an identity check, so a distinct but equal object does not count as pooled.
      if (items[i] === instance) {
        return true
      }
    }
    return false
  }
}
