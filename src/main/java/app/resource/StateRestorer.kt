/*
 * Wraps a SavedStateRegistry for a SavedStateOwner, attaching it to the owner's lifecycle with a
 * Recreator observer and forwarding restore and save calls. attach must run while the lifecycle is
 * still INITIALIZED. performRestore attaches on first use and must run before STARTED.
 */
package app.resource

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class StateRestorer private constructor(private val owner: SavedStateOwner) {

    companion object {

        @JvmStatic
        fun create(owner: SavedStateOwner): StateRestorer = StateRestorer(owner)
    }

    private var restored = false

    val savedStateController = SavedStateRegistry()

    fun attach() {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED
        ) throw IllegalStateException("Restarter must be created only during owner's initialization stage")

        lifecycle.addObserver(Recreator(owner))
        savedStateController.performAttach(lifecycle)
        // Marks the registry as attached, so performRestore does not attach it a second time.
        restored = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!restored) attach()
        val lifecycle = owner.lifecycle
        // Restoring is refused once the owner has reached STARTED or RESUMED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            throw IllegalStateException("performRestore cannot be called when owner is ${lifecycle.currentState}")
        savedStateController.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        savedStateController.performSave(outBundle)
    }

}
