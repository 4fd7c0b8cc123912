/*
 * The store is read from the activity each time invoke is called, not captured when the object is
 * built.
 */
package com.tool.optimizer.dnschange

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Function0 provider returning the activity's ViewModelStore.
 */
internal class ViewModelStoreDefault(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
