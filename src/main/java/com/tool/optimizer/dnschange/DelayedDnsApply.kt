/*
 * Waits 3000 ms, then calls applyDnsChange with the activity as argument.
 */
package com.tool.optimizer.dnschange

import kotlinx.coroutines.delay

suspend fun MainActivity.delayedDnsApply() {
    delay(3000L)
    this@delayedDnsApply.applyDnsChange(this@delayedDnsApply)
}
