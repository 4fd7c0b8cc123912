package com.tool.optimizer.dnschange

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Function0 provider returning CreationExtras from the given provider if available,
 * otherwise the activity's default CreationExtras.
 */
internal class CreationExtrasProvider(
    private val extrasProducer: (Function0<CreationExtras?>)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    /**
     * A null producer or a null result both fall back to the activity's default extras.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
