/*
 * Pairs an ad provider code with an ad type code and a weight that defaults to zero.
 */
package com.tool.optimizer.dnschange.entity

/** 广告类型，广告提供商 + 广告类型 */
class ShowAdType(
    var adProvider: Int,
    var adType: Int,
    var weight: Int = 0
) {

    override fun toString(): String {
        return "ShowAdType(adProvider=$adProvider, adType=$adType, weight=$weight)"
    }
}
