/*
 * Forces a fresh resolve of the upstream address unless one is already in progress, and
 * unregisters the callback with this id once a non-empty result comes back.
 */
package com.tool.optimizer.dnschange.doh.services

import app.dns.UpstreamAddress
import kotlinx.coroutines.CoroutineScope

class ResolveRetryAction(private val upstream: UpstreamAddress, private val callbackId: Int) {
  suspend operator fun CoroutineScope.invoke() {
    if (!upstream.addressCreator.isResolving()) {
      upstream.addressCreator.resolveOrGetResult(force = true)?.run {
        // retry succeeded
        if (isNotEmpty()) {
          upstream.addressCreator.removeCallback(callbackId)
        }
      }
    }
  }
}
