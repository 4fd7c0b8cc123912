/*
 * Plain holder for one DNS server entry: display names, IPv4 and IPv6 resolver addresses, a DoH
 * address and flags, all starting empty or false.
 */
package com.tool.optimizer.dnschange.entity

class CustomServerEntity {
    //唯一标识
    var serverId: String = ""
    //全称
    var name: String = ""
    //缩写
    var shortName: String = ""
    var dns1: String = ""
    var dns2: String = ""
    var dns1V6: String = ""
    var dns2V6: String = ""

    //注释
    var description: String = ""

    var customEntry: Boolean = false

    //是否加密
    var isEncryption: Boolean = false

    //doh服务器解析地址
    var httpAddress: String = ""

    var isRecommend = false

    /**
     * Leaves serverId and isRecommend out of the text, so two entries that print the same can
     * still differ in those fields.
     */
    override fun toString(): String {
        return "CustomServerEntity(name='$name', shortName='$shortName', dns1='$dns1', dns2='$dns2', dns1V6='$dns1V6', dns2V6='$dns2V6', description='$description', customEntry=$customEntry, isEncryption=$isEncryption, httpAddress=$httpAddress)"
    }

}
