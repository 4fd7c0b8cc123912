/*
 * Waits out whatever remains of a 750 ms window after elapsedMs, then runs the action only if the
 * scope is still active.
 */
package com.tool.optimizer.dnschange.doh.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class DelayedCallback(
  private val elapsedMs: Long,
  private val action: () -> Unit,
) {

  suspend operator fun CoroutineScope.invoke() {
    delay(750 - elapsedMs)
    // make sure we're still running
    if (isActive) {
      action.invoke()
    }
  }

}
