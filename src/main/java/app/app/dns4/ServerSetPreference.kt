/*
 * Stores a set of DNS server entries in one preference as a JSON array string and parses it back.
 * Each element is an object with an integer "id" and one server field whose name picks the
 * adapter. HTTPS entries use the HTTPS adapter, while TLS and QUIC entries share the server info
 * adapter. Reading returns the default for the key when the key is absent or anything during
 * parsing throws. Writing stores the string, then passes the key and new set to the edit listener.
 */
package app.dns4

import delegates.PreferenceDelegate
import app.dns.DnsServer
import dns.doh.DohConfig
import dns.doh.HttpsServerAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.server.json.ServerInfoAdapter
import com.draviren.preferenceskt.typedpreferences.TypedPreferences
import cronet.DnsProtocol
import java.io.StringReader
import java.io.StringWriter
import kotlin.reflect.KProperty

class ServerSetPreference(key: String, defaultValue: (String) -> Set<ServerEntry>) :
    PreferenceDelegate<Set<ServerEntry>>(key, defaultValue) {

    private val tlsAdapter = ServerInfoAdapter()
    private val httpsAdapter = HttpsServerAdapter()

    override fun getValue(thisRef: TypedPreferences, property: KProperty<*>): Set<ServerEntry> {
        return try {
            // A missing key yields defaultValue(key). Any failure while parsing, including a null
            // adapter result, is caught below and also yields the default.
            if (thisRef.preferences.contains(key)) {
                val serversJson = thisRef.preferences.getString(key, "")
                val jsonReader = JsonReader(StringReader(serversJson))
                // LinkedHashSet keeps the stored order, and entries that are equal as ServerEntry
                // defines equality are kept once.
                val servers = LinkedHashSet<ServerEntry>()
                // A top-level value that is not an array produces an empty set, not the default.
                if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                    jsonReader.beginArray()
                    while (jsonReader.peek() != JsonToken.END_ARRAY) {
                        jsonReader.beginObject()
                        var id = 0
                        var server: DnsServer? = null
                        // Names match case-insensitively, and the last server field in an object
                        // wins. An unrecognised name leaves its value unread, so the next nextName
                        // call throws and the whole read falls back to the default.
                        while (jsonReader.peek() != JsonToken.END_OBJECT) when (jsonReader.nextName().lowercase()) {
                            "id" -> id = jsonReader.nextInt()
                            "server", "server_https" -> server = httpsAdapter.read(jsonReader)!!
                            "server_tls", "server_quic" -> server = tlsAdapter.read(jsonReader)!!
                        }
                        jsonReader.endObject()
                        // The id stays 0 if absent. An object with no server field throws here, so
                        // the entire stored set is replaced by the default.
                        servers.add(ServerEntry(id, server!!))
                    }
                    jsonReader.endArray()
                }
                jsonReader.close()
                servers
            } else defaultValue(key)
        } catch (th: Throwable) {
            defaultValue(key)
        }
    }

    override fun setValue(thisRef: TypedPreferences, property: KProperty<*>, value: Set<ServerEntry>) {
        val stringWriter = StringWriter()
        val jsonWriter = JsonWriter(stringWriter)
        jsonWriter.beginArray()
        for (entry in value) {
            jsonWriter.beginObject()
            jsonWriter.name("id")
            jsonWriter.value(entry.id)
            // The protocol chooses the field name. The DOH branch casts the server to DohConfig,
            // so a mismatched server makes setValue throw before anything is stored.
            when (entry.protocol) {
                DnsProtocol.DOH -> {
                    jsonWriter.name("server_https")
                    httpsAdapter.write(jsonWriter, entry.server as DohConfig)
                }
                DnsProtocol.DOT -> {
                    jsonWriter.name("server_tls")
                    tlsAdapter.writeServerInfo(jsonWriter, entry.server)
                }
                DnsProtocol.DOQ -> {
                    // The reader reads "server_quic" with the same adapter as "server_tls".
                    jsonWriter.name("server_quic")
                    tlsAdapter.writeServerInfo(jsonWriter, entry.server)
                }
            }
            jsonWriter.endObject()
        }
        jsonWriter.endArray()
        jsonWriter.close()
        // The JSON goes under the same key the getter reads. The listener receives the set as
        // passed in, not a re-read copy.
        thisRef.edit { listener ->
            putString(key, stringWriter.toString())
            listener(key, value)
        }
    }
}
