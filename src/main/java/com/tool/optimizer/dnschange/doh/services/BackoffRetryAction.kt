/*
 * Waits an exponentially growing, capped delay, counts the attempt in the shared ref and, if the
 * coroutine is still active, forces the upstream to resolve its address again.
 */
package com.tool.optimizer.dnschange.doh.services

import app.dns.UpstreamAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.math.pow

// retry lookup with exponential backoff
class BackoffRetryAction(
  private val initialDelayMs: Int,
  private val backoff: Ref.DoubleRef,
  private val attempts: Ref.IntRef,
  private val upstream: UpstreamAddress,
) {

  suspend operator fun CoroutineScope.invoke() {
    // The exponent is used before it increments: with 1000 ms initial delay, exponent 3 waits 8000
    // ms, while exponent 6 would give 64000 and is capped at 45000.
    delay(min(45000L, (initialDelayMs * 2.0.pow(backoff.element++)).toLong()))
    attempts.element += 1
    if (backoff.element >= 9.0) {
      // reset the backoff
      backoff.element = 0.0
    }
    if (isActive) { // this context may have died
      upstream.addressCreator.resolveOrGetResult(force = true)
    }
  }

}
