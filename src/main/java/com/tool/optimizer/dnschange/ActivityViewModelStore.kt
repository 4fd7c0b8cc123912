/*
 * Wraps an activity as a function that returns its ViewModelStore, read afresh on each call.
 */
package com.tool.optimizer.dnschange

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
