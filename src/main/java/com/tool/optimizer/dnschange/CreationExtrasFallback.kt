/*
 * Supplies CreationExtras on demand. The optional producer's result is used when it is present and
 * non-null; otherwise the activity's default extras are used, so invoke never returns null.
 */
package com.tool.optimizer.dnschange

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasFallback(extrasProducer: Function0<CreationExtras?>?, activity: ComponentActivity) :
    Function0<CreationExtras> {
    private val extrasProducer: Function0<CreationExtras?>? = extrasProducer
    private val activity: ComponentActivity = activity
    override fun invoke(): CreationExtras {
        if (extrasProducer != null) {
            val result = extrasProducer.invoke()
            // A producer that returns null is treated the same as having no producer.
            if (result != null) return result
        }
        return activity.defaultViewModelCreationExtras
    }
}
