/*
 * Serializable model of a DNS server entry: a DNSent or DoH name and address, latency, selection
 * and display state, server type and recommendation. The constructor sets only the id, selection
 * and entry. Every other field keeps its default until it is assigned.
 */
package com.tool.optimizer.dnschange.entity

import com.tool.optimizer.dnschange.database.entities.DNSent

import java.io.Serializable

import dns.doh.DohConfig

import ads.mediation.ServerType

class PublicServerEntity(
    serverId: String,
    select: Boolean,
    dnsEntry: DNSent?
) : Serializable {
    var serverId: String = ""

    var coutomServerType: ServerType = ServerType.OPEN_SERVER
    var dnsLatency: Long = -1
    var select: Boolean = false
    var showItem: Boolean = false
    var dnsEntry: DNSent? = null
    var doh: DohConfig? = null

    var dohAddress: String = ""
    var dohName: String = ""

    var isCustomServer = false
    var isEncryption = false

    var itemHeight = 0
    var dnsFunction: DNSFunction? = null
    var recommendation: Recommendation? = null

    init {
        this.serverId = serverId
        this.select = select
        this.dnsEntry = dnsEntry
    }

    /**
     * Returns the entry's name when dnsEntry is set, otherwise dohName, which stays empty until it
     * is assigned.
     */
    fun getInitial(): String {
        dnsEntry?.let {
            return it.name
        } ?: return dohName
    }

    fun setDohServer(doh: DohConfig) {
        this.doh = doh
    }
}
