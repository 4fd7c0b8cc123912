/*
 * Checks RoutePortPair parsing: surrounding spaces are trimmed, port 53 is used when none is
 * given, and bracketed IPv6 takes a port. Every value must round-trip through toString, and
 * malformed text must be refused.
 */
package com.tool.optimizer.dnschange.database.entities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RoutePortPairTest {

    @Test
    fun textFormRoundTripsWithAndWithoutPort() {
        assertEquals(RoutePortPair("8.8.8.8", 53), RoutePortPair.parse(" 8.8.8.8 "))
        assertEquals(RoutePortPair("::1", 5353), RoutePortPair.parse("[::1]:5353"))
        listOf(
            RoutePortPair("1.1.1.1"), RoutePortPair("9.9.9.9", 5353), RoutePortPair("dns.example", 853),
            RoutePortPair("2606:4700::1111"), RoutePortPair("2606:4700::1111", 853), RoutePortPair.none()
        ).forEach { assertEquals(it, RoutePortPair.parse(it.toString())) }
    }

    @Test
    fun malformedTextIsRefused() {
        // Each bad input, including null, port 0, port 70000 and an unclosed bracket, must parse
        // to null; the input doubles as the assertion message.
        listOf(null, "1.1.1.1:abc", "1.1.1.1:0", "1.1.1.1:70000", "[::1", "[::1]x", ":53", "a b").forEach {
            assertNull(it, RoutePortPair.parse(it))
        }
    }
}
