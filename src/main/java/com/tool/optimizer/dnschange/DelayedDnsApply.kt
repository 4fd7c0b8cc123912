package com.tool.optimizer.dnschange

import coroutines.CoroutineDelay

/**
 * Waits three seconds before applying the DNS change to this activity.
 */
suspend fun MainActivity.delayedDnsApply() {
    CoroutineDelay.delay(3000L)
    this@delayedDnsApply.applyDnsChange(this@delayedDnsApply)
}
