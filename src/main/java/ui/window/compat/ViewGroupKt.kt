package ui.window.compat

import android.view.View
import android.view.ViewGroup

/**
 * Creates a [Sequence] over the direct child views of this view group.
 */
public fun ViewGroup.children(): Sequence<View> = object : Sequence<View> {
  /**
   * Return a new iterator that iterates all views in the group.
   */
  override fun iterator(): Iterator<View> = childIterator()
}

/**
 * Standard iterator for iterating through all [View]s in this [ViewGroup].
 */
public fun ViewGroup.childIterator(): MutableIterator<View> {
  return object : MutableIterator<View> {
    private var index = 0
    /**
     * childCount is read on each call, so removals made during iteration are taken into account.
     */
    override fun hasNext() = index < childCount
    override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
    /**
     * Stepping back to the view just returned makes the next call yield the child that shifted
     * into its slot.
     */
    override fun remove() = removeViewAt(--index)
  }
}
