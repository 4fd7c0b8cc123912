/*
 * Mutable holder for a list of AppProcessInfo2 entries, empty by default.
 */
package com.tool.optimizer.dnschange.entity

class IndexIconEntity {

    var originalSortedList: MutableList<AppProcessInfo2> = mutableListOf()
}
