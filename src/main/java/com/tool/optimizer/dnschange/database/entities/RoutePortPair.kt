package com.tool.optimizer.dnschange.database.entities

import java.io.Serializable

/**
 * A DNS server address and its port. The text form is the address alone for port 53, else
 * "address:port" ("[address]:port" for IPv6); parse reads it back.
 */
data class RoutePortPair(val address: String, val port: Int = DEFAULT_PORT) : Serializable {
    val route: String get() = address

    fun displayText(): String = toString()

    /** The address, followed by its port when [withPort] is true. */
    fun describe(withPort: Boolean): String = if (withPort) withPort() else address

    override fun toString(): String = if (port == DEFAULT_PORT) address else withPort()

    /**
     * Brackets keep an IPv6 address's colons apart from the port colon.
     */
    private fun withPort(): String = (if (address.contains(':')) "[$address]" else address) + ":" + port

    companion object {
        const val DEFAULT_PORT = 53
        private val NONE = RoutePortPair("")

        /** The empty address: a field left blank. */
        @JvmStatic
        fun none(): RoutePortPair = NONE

        /** Reads "address", "address:port", "[ipv6]" or "[ipv6]:port"; null when the text is malformed. */
        @JvmStatic
        fun parse(text: String?): RoutePortPair? {
            val s = text?.trim() ?: return null
            // Blank text means a field left empty, not an error.
            if (s.isEmpty()) return NONE
            val address: String
            val portText: String?
            if (s.startsWith("[")) {
                val end = s.indexOf(']')
                if (end < 0) return null
                address = s.substring(1, end)
                val rest = s.substring(end + 1)
                // Anything after ']' other than ":port" is malformed.
                portText = if (rest.isEmpty()) null else if (rest.startsWith(":")) rest.substring(1) else return null
            } else if (s.count { it == ':' } == 1) {
                address = s.substringBefore(':')
                portText = s.substringAfter(':')
            } else {
                address = s
                portText = null
            }
            if (address.isEmpty() || address.any { it.isWhitespace() }) return null
            // A non-numeric port gives null rather than the default.
            val port = if (portText == null) DEFAULT_PORT else portText.toIntOrNull() ?: return null
            // Port 0 and ports above 65535 are rejected.
            return if (port in 1..65535) RoutePortPair(address, port) else null
        }
    }
}
