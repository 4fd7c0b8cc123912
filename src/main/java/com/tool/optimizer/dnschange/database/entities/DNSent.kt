package com.tool.optimizer.dnschange.database.entities

import java.io.Serializable

/**
 * A DNS server entry: its name and up to four addresses (IPv4 primary and secondary, IPv6 primary
 * and secondary). The list adapters read the same four addresses under other names, kept below.
 */
class DNSent(
    var name: String,
    var dns1: RoutePortPair?,
    var dns2: RoutePortPair?,
    var dns1v6: RoutePortPair?,
    var dns2v6: RoutePortPair?
) : Serializable {
    /**
     * These map to the fields in order dns1, dns2, dns1v6, dns2v6; renaming a field changes what
     * the adapters read.
     */
    val address1Ipv4 get() = dns1
    val address1Ipv6 get() = dns2
    val primaryRoute get() = dns1v6
    val secondaryRoute get() = dns2v6

    fun addressRoute() = dns1
    fun hostRoute() = dns2
    fun portRoute() = dns1v6
    fun extraRoute() = dns2v6
}
