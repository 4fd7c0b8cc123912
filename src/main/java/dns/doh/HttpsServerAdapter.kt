/*
 * Gson adapter that stores a DoH provider as one object: its server information under "server",
 * then an "addresses" array holding, for each address in list order, the enabled flag and a map
 * from request form to answer format. Reading pairs the i-th server entry with the i-th array
 * element, so both depend on the same order; unknown keys are skipped.
 */
package dns.doh

import app.net.UrlUpstreamAddress
import app.server.json.ServerInfoAdapter
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Writes a DohConfig as its server information plus, per address, the enabled flag and the
 * request types; reads the same form back.
 */
class HttpsServerAdapter : TypeAdapter<DohConfig>() {
    private val serverAdapter = ServerInfoAdapter()

    init {
        // registers the address decoder that the server information is read back with
        UrlUpstreamAddress.Companion
    }

    override fun write(out: JsonWriter, value: DohConfig) {
        out.beginObject()
        out.name("server")
        serverAdapter.writeServerInfo(out, value)
        out.name("addresses").beginArray()
        for (address in value.addresses) {
            out.beginObject()
            out.name("enabled").value(address.enabled)
            out.name("requestTypes").beginObject()
            address.requestParameter.forEach { (param, type) -> out.name(param.name).value(type.name) }
            out.endObject()
            out.endObject()
        }
        out.endArray()
        out.endObject()
    }

    /**
     * Keys may come in any order, so the per-address values are collected first and joined with
     * the server entries only after the object ends; with no "server" key the result is null.
     */
    override fun read(reader: JsonReader): DohConfig? {
        var server: app.dns.DnsServer? = null
        val enabled = mutableListOf<Boolean>()
        val requestTypes = mutableListOf<Map<DnsParam, DnsResponseType>>()
        reader.beginObject()
        while (reader.peek() != JsonToken.END_OBJECT) {
            when (reader.nextName()) {
                "server" -> server = serverAdapter.read(reader)
                "addresses" -> {
                    reader.beginArray()
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        reader.beginObject()
                        val types = LinkedHashMap<DnsParam, DnsResponseType>()
                        var on = false
                        while (reader.peek() != JsonToken.END_OBJECT) {
                            when (reader.nextName()) {
                                "enabled" -> on = reader.nextBoolean()
                                "requestTypes" -> {
                                    reader.beginObject()
                                    while (reader.peek() != JsonToken.END_OBJECT) {
                                        // Both sides are enum names read back with valueOf, which
                                        // throws on a name that is no longer a constant.
                                        types[DnsParam.valueOf(reader.nextName())] = DnsResponseType.valueOf(reader.nextString())
                                    }
                                    reader.endObject()
                                }
                                else -> reader.skipValue()
                            }
                        }
                        reader.endObject()
                        // Added once per element even when keys are absent, so the two lists stay
                        // aligned with the address order.
                        enabled.add(on)
                        requestTypes.add(types)
                    }
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        val info = server ?: return null
        // Entry i gets enabled[i] and requestTypes[i], or false and no request forms when the
        // array is shorter; the cast throws if an entry's address is not a URL address.
        return DohConfig(
            info.name,
            info.specification,
            info.servers.mapIndexed { i, entry ->
                DohAddress(entry.address as UrlUpstreamAddress, enabled.getOrElse(i) { false }, requestTypes.getOrElse(i) { emptyMap() })
            },
            info.capabilities
        )
    }
}
