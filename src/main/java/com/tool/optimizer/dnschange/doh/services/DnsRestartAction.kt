/*
 * Coroutine action that does nothing but ask the service to refresh DNS.
 */
package com.tool.optimizer.dnschange.doh.services

import kotlinx.coroutines.CoroutineScope

class DnsRestartAction(private val service: DohtqDnsVpnService) {
  suspend operator fun CoroutineScope.invoke() {
    service.refreshDns()
  }
}
