/*
 * Hands out the activity's ViewModelStore on demand, reading viewModelStore at each invoke rather
 * than at construction.
 */
package com.tool.optimizer.dnschange

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreFallback(activity: ComponentActivity) : Function0<ViewModelStore> {
    private val activity: ComponentActivity = activity
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
