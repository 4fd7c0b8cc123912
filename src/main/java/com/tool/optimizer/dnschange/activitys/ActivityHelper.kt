package com.tool.optimizer.dnschange.activitys

/**
 * Reads the strings AboutActivity hides in its encoded array. The hidden strings stay hidden: it
 * decodes nothing and gives an empty string.
 */
object ActivityHelper {
    fun decode(data: ShortArray, offset: Int, length: Int, key: Int): String = ""
}
