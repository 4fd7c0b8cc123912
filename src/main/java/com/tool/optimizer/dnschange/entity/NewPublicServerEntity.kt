/*
 * Serializable model of a DNS server list item that mirrors most fields of PublicServerEntity.
 * initData copies them across but skips PublicServerEntity's server type, DoH config and
 * recommendation.
 */
package com.tool.optimizer.dnschange.entity

import com.tool.optimizer.dnschange.database.entities.DNSent

import java.io.Serializable

class NewPublicServerEntity : Serializable {
    var serverId: String = ""

    var dnsLatency: Long = -1
    var select: Boolean = false
    var showItem: Boolean = false
    var dnsEntry: DNSent? = null

    var dohAddress: String = ""
    var dohName: String = ""

    var isCustomServer = false
    var isEncryption = false

    var itemHeight = 0
    var dnsFunction: DNSFunction? = null

    /**
     * The copy is shallow: dnsEntry and dnsFunction end up as the same objects the source holds,
     * so changes made inside them show through both entities.
     */
    fun initData(publicServerEntity: PublicServerEntity) {
        select = publicServerEntity.select
        showItem = publicServerEntity.showItem
        dnsEntry = publicServerEntity.dnsEntry
        dnsFunction = publicServerEntity.dnsFunction
        serverId = publicServerEntity.serverId
        dnsLatency = publicServerEntity.dnsLatency
        dohAddress = publicServerEntity.dohAddress
        dohName = publicServerEntity.dohName
        isCustomServer = publicServerEntity.isCustomServer
        isEncryption = publicServerEntity.isEncryption
        itemHeight = publicServerEntity.itemHeight
    }
}
