/*
 * Waits 300 ms, then smooth-scrolls the list to position if the binding exists.
 */
package app.dialog

import kotlinx.coroutines.delay

suspend fun scrollRecyclerTo(fragment: ServerTabFragment, position: Int) {
    delay(300)
    fragment.binding?.also {
        binding -> binding.recyclerView?.smoothScrollToPosition(position)
    }
}
