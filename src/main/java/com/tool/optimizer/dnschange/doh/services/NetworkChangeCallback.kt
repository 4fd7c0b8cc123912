/*
 * Watches connectivity changes for the DNS VPN service. When a network becomes available or is
 * lost, it logs the event and runs refreshUpstream. That resets and clears the cached addresses of
 * every configured upstream. If an upstream is active and the DNS scope is live, it then asks the
 * service to reconnect. A link-property change that finds private DNS active instead shuts the
 * service down.
 */
package com.tool.optimizer.dnschange.doh.services

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import ads.mediation.DnsNetworkUtils
import app.dns.UpstreamAddress
import app.dns4.isPrivateDnsActive
import cronet.DnsProtocol

class NetworkChangeCallback(
  private val manager: ConnectivityManager,
  private val service: DohtqDnsVpnService,
) : ConnectivityManager.NetworkCallback() {
  override fun onAvailable(network: Network) {
    super.onAvailable(network)
    val currentNetwork = manager.activeNetworkInfo
    service.log(
      "Network became available: $network, info: ${manager.getNetworkInfo(network)}, current active network: $currentNetwork",
    )
    refreshUpstream()
  }

  override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
    super.onLinkPropertiesChanged(network, linkProperties)
    // With private DNS active, the service clears its upstreams, stops the tunnel, leaves the
    // foreground with its notification removed, and stops itself.
    if (service.isPrivateDnsActive()) {
      service.clearUpstreams()
      service.stopTunnel()
      service.stopForeground(true)
      service.stopSelf()
    }
  }

  override fun onLost(network: Network) {
    super.onLost(network)
    val currentNetwork = manager.activeNetworkInfo
    service.log(
      "Network lost: $network, info: ${manager.getNetworkInfo(network)}, current active network: $currentNetwork",
    )
    refreshUpstream()
  }

  fun refreshUpstream() {
    // Upstream resets are skipped entirely until the server config has been initialized.
    if (service.isServerConfigInitialized()) {
      service.serverConfig.forEachAddress { protocol, upstream ->
        restartUpstream(service, protocol, upstream as UpstreamAddress)
      }
    }
    // This reconnect comes from a network event rather than the timer, so fromTimer is false.
    if (service.activeUpstream != null && DnsNetworkUtils.createDnsScope().isActive()) {
      service.reconnectUpstream(fromTimer = false, null)
    }
  }

  companion object {
    fun restartUpstream(
      service: DohtqDnsVpnService,
      protocol: DnsProtocol,
      upstream: UpstreamAddress
    ) {
        upstream.addressCreator.reset()

        upstream.addressCreator.clearCache()
        service.onUpstreamReset()


    }
  }
}
