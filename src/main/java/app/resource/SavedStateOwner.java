/*
 * Extends the lifecycle owner contract with access to an AndroidX saved-state registry.
 */
package app.resource;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends LifecycleOwner {

    SavedStateRegistry getSavedStateRegistry();
}
