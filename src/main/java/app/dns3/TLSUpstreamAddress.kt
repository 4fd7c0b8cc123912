/*
 * Describes an upstream server by host name and port, with 853 as the default port. Its addresses
 * come either from a fixed IP list or from resolving the host name. Equality, hashing and the JSON
 * form use only the host name and port. The companion registers fromJson as the decoder for the
 * "TLSUpstreamAddress" type name when the class is initialized.
 */
package app.dns3

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.dns.DnsResolution
import app.dns.UpstreamAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

open class TLSUpstreamAddress(
    private val host: String,
    addressCreator: DnsResolution,
    port: Int,
) : UpstreamAddress(addressCreator, port) {

    // port is optional
    constructor(
        host: String,
        port: Int = 853,
        ipList: Collection<String>? = null,
        coroutineScope: CoroutineScope = GlobalScope
    ) : this(
        host,
        if (ipList.isNullOrEmpty()) {
            // With no IPs given, the host name is resolved in the given scope.
            DnsResolution.fromHostName(host, DnsResolution.ResolveType.ASYNC_EAGER, coroutineScope)
        } else {
            // The given IPs are used as they are, and the host name is kept with them.
            DnsResolution.fromHostAddresses(ipList, host)
        },
        port
    )

    val secure: Boolean = true

    override val hostname: String
        get() = host

    /**
     * The address source takes no part in equality, and an instance of a subclass never equals an
     * instance of this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TLSUpstreamAddress

        if (hostname != other.hostname) return false
        return port == other.port
    }

    override fun hashCode(): Int {
        var result = hostname.hashCode()
        result = 31 * result + port
        return result
    }

    /**
     * Fixed IPs are not written, so after reading this back through fromJson the host is resolved
     * by name.
     */
    override fun writeTo(writer: JsonWriter) {
        writer.beginObject()
        writer.name("port")
        writer.value(port)
        writer.name("host")
        writer.value(hostname)
        writer.endObject()
    }

    override fun typeName() = "TLSUpstreamAddress"

    override fun toHostPort(): String {
        // Port 853 gives just "host", while port 8853 gives "host:8853".
        return if (port != 853) "$hostname:$port" else hostname
    }


    companion object {
        fun fromJson(reader: JsonReader): TLSUpstreamAddress? {
            // A token that is not an object yields null without being consumed.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                return null
            }
            var port: Int? = null
            var host: String? = null
            reader.beginObject()
            while (reader.peek() != JsonToken.END_OBJECT) {
                // Key names match regardless of case, so "Port" also sets the port. Unknown keys
                // are skipped, and when a key repeats, the last value wins.
                when (reader.nextName().lowercase()) {
                    "port" -> port = reader.nextInt()
                    "host" -> host = reader.nextString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // A missing or blank host throws an IllegalStateException that names the reader path.
            // A missing port becomes 853.
            return TLSUpstreamAddress(
                host = host.takeIf { !it.isNullOrBlank() }
                    ?: error("Missing host for address in ${reader.path}"),
                port ?: 853
            )
        }

        init {
            UpstreamAddress.registerDecoder("TLSUpstreamAddress") { reader ->
                fromJson(reader)
            }
        }
    }

}
