/*
 * A UrlUpstreamAddress for DoH servers that defaults to port 443 and path /dns-query. It registers
 * a JSON decoder under the type name QuicUpstreamAddress, so saved addresses of this type read
 * back as this class.
 */
package app.dns2

import app.dns.UpstreamAddress
import app.net.UrlUpstreamAddress
import com.google.gson.stream.JsonReader

open class QuicUpstreamAddress(host: String, port: Int = 443, urlPath: String? = "/dns-query", collection: Collection<String>? = null) : UrlUpstreamAddress(host, port, urlPath, collection) {

    constructor(address: UrlUpstreamAddress) : this(address.host, address.port, address.getPath())

    companion object {

        @JvmStatic
        fun fromReader(reader: JsonReader): QuicUpstreamAddress? {
            return UrlUpstreamAddress.fromReader(reader)?.let { QuicUpstreamAddress(it) }
        }

        init {
            // Registration happens once, when the class is first initialised.
            UpstreamAddress.registerDecoder("QuicUpstreamAddress", { QuicUpstreamAddress.Companion.fromReader(it) })
        }
    }

    override fun toString(): String {
        return "QuicUpstreamAddress(urlPath=${getPath()}) ${super.toString()}"
    }

    override fun typeName(): String = "QuicUpstreamAddress"
}
