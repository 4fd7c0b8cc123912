/*
 * Holds the feature flags shown for a DNS server, filled from a fixed table keyed by server name.
 * A caller creates an instance and calls initSetting with the server's name. That sets the
 * matching flags and a precomputed showCount. Every field starts false or zero, so an unmatched
 * name leaves the object in that default state.
 */
package com.tool.optimizer.dnschange.entity

/**
 * Java serialization covers the flags and showCount, so instances can be stored or passed as a
 * whole.
 */
class DNSFunction : java.io.Serializable {
    var isIpv6: Boolean = false
    var isBlockMaliciousContent: Boolean = false
    var isPunishingProtection: Boolean = false
    var isBlockAdultContent: Boolean = false
    var isBlockads: Boolean = false
    var isBlockInfectedWebsite:Boolean = false
    // 防跟踪器
    var isBlockTrackers: Boolean = false
    /**
     * Hard-coded per branch, not computed; in every branch it equals the number of true flags
     * other than isIpv6, so editing a branch means updating it by hand.
     */
    var showCount: Int = 0

    /**
     * Only ever sets flags to true and overwrites showCount, so calling it twice with different
     * names merges both flag sets but keeps only the second count.
     */
    fun initSetting(name:String){
        // Matching is exact and case-sensitive; a name with other spacing or case matches no
        // branch and changes nothing, and two names share one branch.
        when (name){
            "Norton ConnectSafe"-> {
                isBlockMaliciousContent =true
                isPunishingProtection =true
                showCount = 2
            }
            "AdGuard Family"-> {
                isIpv6 =true
                isBlockads =true
                isPunishingProtection =true
                isBlockAdultContent =true
                isBlockTrackers =true
                // Five flags are set here but isIpv6 is not counted, so 5 − 1 gives 4.
                showCount = 4
            }
            "Yandex DNS Security" -> {
                isIpv6 =true
                isPunishingProtection =true
                isBlockInfectedWebsite =true
                showCount = 2
            }
            "Safe DNS" -> {
                isBlockMaliciousContent =true
                isPunishingProtection =true
                isBlockads =true
                isBlockAdultContent =true
                showCount = 4
            }
            "Cleanbrowsing Family", "Cleanbrowsing Adult" -> {
                isIpv6 =true
                isBlockMaliciousContent =true
                isPunishingProtection =true
                isBlockAdultContent =true
                showCount = 3
            }
            "AdGuard" -> {
                isIpv6 =true
                isBlockads =true
                isPunishingProtection =true
                isBlockTrackers =true
                showCount = 3
            }
            "Alternate DNS" -> {
                isIpv6 =true
                isBlockads =true
                isPunishingProtection =true
                isBlockMaliciousContent =true
                showCount = 3
            }
            "Cleanbrowsing Security" -> {
                isIpv6 =true
                isBlockMaliciousContent =true
                isPunishingProtection =true
                showCount = 2
            }
            "OpenNIC" -> {
                isIpv6 =true
                isBlockMaliciousContent =true
                isPunishingProtection =true
                showCount = 2
            }
            "Power DNS" -> {
                isBlockads =true
                isBlockMaliciousContent =true
                showCount = 2
            }
            "OpenDNS Home" -> {
                isBlockAdultContent =true
                showCount = 1
            }
            "Quad9" -> {
                isIpv6 =true
                isBlockMaliciousContent =true
                showCount = 1
            }
            "DNS watch" -> {
                isIpv6 =true
                isPunishingProtection =true
                showCount = 1
            }
            "Cloudflare" -> {
                isIpv6 =true
                isBlockAdultContent =true
                isBlockMaliciousContent =true
                showCount = 2
            }
            "Yandex DNS Family" -> {
                isIpv6 =true
                isBlockAdultContent =true
                isBlockInfectedWebsite =true
                showCount = 2
            }
            "OpenDNS" -> {
                isIpv6 =true
                isBlockMaliciousContent =true
                showCount = 1
            }
            "Yandex DNS" -> {
                isIpv6 =true
                // Only isIpv6 is set, so the count excluding it is 0.
                showCount = 0
            }
            "Google" -> {
                isIpv6 =true
                showCount = 0
            }
            "Comodo DNS" -> {
                isBlockMaliciousContent =true
                isPunishingProtection =true
                showCount = 2
            }
            "DYN" -> {
                isPunishingProtection =true
                showCount = 1
            }
            "Cloudflare Security" -> {
                isBlockMaliciousContent =true
                isPunishingProtection =true
                showCount = 2
            }
        }
    }
}
