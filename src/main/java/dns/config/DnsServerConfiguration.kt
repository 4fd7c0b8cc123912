package dns.config

import app.dns2.QuicUpstreamAddress
import app.dns3.TLSUpstreamAddress
import cronet.DnsProtocol
import dns.doh.DnsClient
import java.util.Locale

/**
 * DNS server transport configuration.
 * Represents available DNS transport protocols for a DNS server instance.
 *
 * @property httpsConfiguration DNS-over-HTTPS configurations
 * @property tlsConfiguration DNS-over-TLS configurations
 * @property quicConfiguration DNS-over-QUIC configurations
 */
data class DnsServerConfiguration(
  val name: String,
  val httpsConfiguration: List<DnsClient>?,
  val tlsConfiguration: List<TLSUpstreamAddress>?,
  val quicConfiguration: List<QuicUpstreamAddress>?
) {

  /**
   * Returns virtual addresses for DNS-over-HTTPS transports.
   *
   * Addresses are built from a fixed prefix and a suffix derived from the
   * configuration's position in the list. IPv4 and/or IPv6 addresses
   * may be included depending on the provided flags.
   */
  fun httpsAddresses(includeIpv4: Boolean, includeIpv6: Boolean, config: DnsClient): List<String> {
    val index = httpsConfiguration?.let {
      // A null list, an empty list or a config not in the list yields no addresses. indexOf uses
      // equality, so duplicate entries all share the first entry's index.
      if (it.isEmpty() || !it.contains(config)) {
        return@let null
      }
      // DoH indices start at 100, DoT at 1 and DoQ at 200. The transports get distinct suffixes
      // while each list holds fewer than 100 entries.
      it.indexOf(config) + 100
    } ?: return emptyList()

    return mutableListOf<String>()
      .apply {
        if (includeIpv4) {
          add("203.0.113." + String.format(Locale.ROOT, "%03d", index))
        }
        if (includeIpv6) {
          // The index is appended as two hex digits: 1 gives ...:e801, 100 gives ...:e864 and 200
          // gives ...:e8c8.
          add("fd21:c5ea:169d:fff1:3418:d688:36c5:e8" + String.format(Locale.ROOT, "%02x", index))
        }
      }
  }

  /**
   * Returns virtual addresses for DNS-over-TLS transports.
   */
  fun tlsAddresses(includeIpv4: Boolean, includeIpv6: Boolean, address: TLSUpstreamAddress): List<String> {
    val index = tlsConfiguration?.let {
      if (it.isEmpty() || !it.contains(address)) {
        return@let null
      }
      it.indexOf(address) + 1
    } ?: return emptyList()

    return mutableListOf<String>()
      .apply {
        if (includeIpv4) {
          add("203.0.113." + String.format(Locale.ROOT, "%03d", index))
        }
        if (includeIpv6) {
          add("fd21:c5ea:169d:fff1:3418:d688:36c5:e8" + String.format(Locale.ROOT, "%02x", index))
        }
      }
  }

  /**
   * Returns virtual addresses for DNS-over-QUIC transports.
   */
  fun quicAddresses(includeIpv4: Boolean, includeIpv6: Boolean, address: QuicUpstreamAddress): List<String> {
    val index = quicConfiguration?.let {
      if (it.isEmpty() || !it.contains(address)) {
        return@let null
      }
      it.indexOf(address) + 200
    } ?: return emptyList()

    return mutableListOf<String>()
      .apply {
        if (includeIpv4) {
          add("203.0.113." + String.format(Locale.ROOT, "%03d", index))
        }
        if (includeIpv6) {
          add("fd21:c5ea:169d:fff1:3418:d688:36c5:e8" + String.format(Locale.ROOT, "%02x", index))
        }
      }
  }

  /**
   * Executes the provided callback for every configured address.
   *
   * @param block Callback invoked for each address with its protocol and value.
   */
  fun forEachAddress(block: (DnsProtocol, Any) -> Unit) {
    // Order is DoH, then DoT, then DoQ; each passes the address object itself.
    httpsConfiguration?.forEach { config -> block(DnsProtocol.DOH, config.address) }
    tlsConfiguration?.forEach { address -> block(DnsProtocol.DOT, address) }
    quicConfiguration?.forEach { address -> block(DnsProtocol.DOQ, address) }
  }

  /**
   * Collects all configured virtual addresses across all transports.
   */
  fun allAddresses(includeIpv4: Boolean, includeIpv6: Boolean): List<String> {
    // Transport order matches forEachAddress. Within each config, the IPv4 address comes before
    // the IPv6 one.
    return mutableListOf<String>()
      .apply {
        httpsConfiguration?.forEach { dohConfig ->
          this.addAll(httpsAddresses(includeIpv4, includeIpv6, dohConfig))
        }
        tlsConfiguration?.forEach { dotConfig ->
          this.addAll(tlsAddresses(includeIpv4, includeIpv6, dotConfig))
        }
        quicConfiguration?.forEach { doqConfig ->
          this.addAll(quicAddresses(includeIpv4, includeIpv6, doqConfig))
        }
      }
  }

}
