/*
 * Describes an HTTPS upstream and converts it both ways: toUrlString builds its URL, writeTo
 * stores it as a JSON object and fromReader reads that object back into a new instance. The
 * companion registers fromReader under the same name typeName returns, so stored addresses tagged
 * with that name can be decoded again.
 */
package app.net

import app.dns.DnsResolution
import app.dns.UpstreamAddress
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * An HTTPS endpoint (host, port, optional path). ips are fixed addresses for the host, used instead
 * of a lookup when given.
 */
open class UrlUpstreamAddress(
    val host: String,
    port: Int = 443,
    private val urlPath: String? = null,
    val ips: Collection<String>? = null
) : UpstreamAddress(
    if (ips.isNullOrEmpty()) DnsResolution.fromHostName(host) else DnsResolution.fromHostAddresses(ips, host), port
) {

    override val hostname: String
        get() = host

    fun getPath(): String? = urlPath

    /**
     * The https URL of the endpoint; the port is left out when it is 443 unless [withDefaultPort].
     */
    fun toUrlString(withDefaultPort: Boolean): String {
        val hostPart = if (host.contains(':')) "[$host]" else host
        val portPart = if (withDefaultPort || port != 443) ":$port" else ""
        val pathPart = urlPath?.let { if (it.startsWith("/")) it else "/$it" } ?: ""
        return "https://$hostPart$portPart$pathPart"
    }

    override fun typeName() = "UrlUpstreamAddress"

    override fun writeTo(writer: JsonWriter) {
        writer.beginObject()
        writer.name("host").value(host)
        writer.name("port").value(port)
        writer.name("path").value(urlPath)
        // A null ips is written as an empty array, and reading that back yields an empty list,
        // which the constructor treats like null and resolves the host by name.
        writer.name("ips").beginArray()
        ips?.forEach { writer.value(it) }
        writer.endArray()
        writer.endObject()
    }

    companion object {
        fun fromReader(reader: JsonReader): UrlUpstreamAddress? {
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                reader.skipValue()
                return null
            }
            var host: String? = null
            var port = 443
            var path: String? = null
            val ips = mutableListOf<String>()
            reader.beginObject()
            while (reader.peek() != JsonToken.END_OBJECT) {
                // Names are matched case-insensitively and unknown ones are skipped; a missing
                // port stays 443, and an object without "host" gives null.
                when (reader.nextName().lowercase()) {
                    "host" -> host = reader.nextString()
                    "port" -> port = reader.nextInt()
                    "path" -> if (reader.peek() == JsonToken.NULL) reader.nextNull() else path = reader.nextString()
                    "ips" -> {
                        reader.beginArray()
                        while (reader.peek() != JsonToken.END_ARRAY) ips.add(reader.nextString())
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return host?.let { UrlUpstreamAddress(it, port, path, ips) }
        }

        init {
            UpstreamAddress.registerDecoder("UrlUpstreamAddress") { fromReader(it) }
        }
    }
}
