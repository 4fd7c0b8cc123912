/*
 * Converts DnsServer objects to and from JSON for Gson. Reading walks nested objects and arrays
 * through forEachObjectField and forEachArrayElement, which match field names in lower case and
 * skip unknown fields. Values are collected in any order and checked only after the enclosing
 * object is fully consumed. The strict flag sets what happens on missing or malformed data: throw,
 * or drop the affected server or entry by returning null. writeServerInfo writes the same shape
 * with camelCase keys, which the lower-casing reader matches.
 */
package app.server.json

import app.dns.Answer
import app.dns.Capability
import app.dns.CapabilityRegistry
import app.dns.DnsServer
import app.dns.Protocol
import app.dns.ProtocolRegistry
import app.dns.ServerEntry
import app.dns.ServerSpecification
import app.dns.SimpleCapability
import app.dns.UnknownProtocol
import app.dns.UpstreamAddress
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Locale

/**
 * With strict true, missing required data throws; with false, incomplete entries are dropped and
 * an incomplete top-level object yields null.
 */
class ServerInfoAdapter(private val strict: Boolean = true) : TypeAdapter<DnsServer>() {
    override fun write(out: JsonWriter, value: DnsServer) {
        writeServerInfo(out, value)
    }

    /**
     * Needs a name, a specification and at least one server entry that survived readServer;
     * capabilities may be empty or absent.
     */
    override fun read(reader: JsonReader): DnsServer? {
        var name: String? = null
        var specification: ServerSpecification? = null
        val capabilities = mutableListOf<Capability>()
        val servers = mutableListOf<ServerEntry>()

        forEachObjectField(reader) { fieldName ->
            when (fieldName) {
                "name" -> name = reader.nextString()
                "specification" -> {
                    // These defaults stand for any specification field that is absent, so an empty
                    // specification object still gives a complete ServerSpecification.
                    var isFree = Answer.UNKNOWN
                    var usableWithoutLogin = Answer.UNKNOWN
                    var tracksUsers = Answer.UNKNOWN
                    var usesAnycast = Answer.UNKNOWN
                    var experimental = false
                    var privacyPolicyUrl: String? = null
                    forEachObjectField(reader) { specFieldName ->
                        when (specFieldName) {
                            "isfree" -> isFree = readDecision(reader)
                            "usablewithoutlogin" -> usableWithoutLogin = readDecision(reader)
                            "tracksusers" -> tracksUsers = readDecision(reader)
                            "usesanycast" -> usesAnycast = readDecision(reader)
                            "experimental" -> experimental = readFlag(reader, false)
                            "privacypolicyurl" -> privacyPolicyUrl = reader.readPrivacyPolicyUrl()
                            else -> reader.skipValue()
                        }
                    }
                    // This is built even when the specification value was not an object, because
                    // forEachObjectField then just skips it; such input gets an all-default
                    // specification rather than failing the strict check below.
                    specification = ServerSpecification(
                        isFree,
                        usableWithoutLogin,
                        tracksUsers,
                        usesAnycast,
                        experimental,
                        privacyPolicyUrl
                    )
                }
                "capabilities" -> {
                    // A non-array value is skipped, and capabilities without a name come back null
                    // and are left out.
                    forEachArrayElement(reader) {
                        val capability = readCapability(reader)
                        capability?.let { c -> capabilities.add(c) }
                    }
                }
                "servers" -> {
                    // In non-strict mode a bad entry comes back null and is dropped; in strict
                    // mode readServer has already thrown.
                    forEachArrayElement(reader) {
                        val server = readServer(reader)
                        server?.let { s -> servers.add(s) }
                    }
                }
                else -> reader.skipValue()
            }
        }
        val unpackedName = name
        val unpackedSpecification = specification
        // error() throws IllegalStateException, whereas the nested readers throw
        // IllegalArgumentException.
        if (null == unpackedName && strict) {
            error("No name given for server information.")
        }
        if (null == unpackedSpecification && strict) {
            error("No specification given for server")
        }
        if (servers.isEmpty() && strict) {
            error("No servers given for server")
        }
        // Only reached with a missing piece in non-strict mode, because strict mode has already
        // thrown.
        return if (null == unpackedName || null == unpackedSpecification || servers.isEmpty()) {
            null
        } else {
            DnsServer(
                unpackedName,
                unpackedSpecification,
                servers,
                capabilities
            )
        }
    }

    // Accepts booleans, numbers (1 means true) and boolean strings; anything else yields the default without consuming it.
    private fun readFlag(reader: JsonReader, default: Boolean = false): Boolean {
        if (reader.peek() == JsonToken.BOOLEAN) {
            return reader.nextBoolean()
        }
        if (reader.peek() == JsonToken.NUMBER) {
            // Fractions are truncated toward zero, so 1.9 becomes 1 and gives true, while 2 or 0.5
            // give false.
            val number = reader.nextDouble()
            val truncated = number.toInt()
            return 1 == truncated
        }
        if (reader.peek() == JsonToken.STRING) {
            // Only "true", in any letter case, gives true; any other string, such as "yes", gives
            // false.
            return reader.nextString().toBoolean()
        }
        return default
    }

    private fun readProtocol(reader: JsonReader): Protocol? {
        if (reader.peek() == JsonToken.STRING) {
            val token = reader.nextString()
            // Names not in the registry are kept as UnknownProtocol instead of being dropped.
            return ProtocolRegistry.findByName(token) ?: UnknownProtocol(token)
        }
        // A non-string value is consumed here and null is returned, so callers leave it out.
        reader.skipValue()
        return null
    }

    private fun readCapability(reader: JsonReader): Capability? {
        var name: String? = null
        var description: String? = null
        forEachObjectField(reader) { fieldName ->
            when (fieldName) {
                "name" -> name = reader.nextString()
                "description" -> description = reader.nextString()
                else -> reader.skipValue()
            }
        }
        // A capability without a name is discarded; a registry match replaces the parsed
        // description.
        val unpackedName = name ?: return null
        return CapabilityRegistry.findByName(unpackedName) ?: SimpleCapability(unpackedName, description)
    }

    private fun readDecision(reader: JsonReader, default: Answer = Answer.UNKNOWN): Answer {
        if (JsonToken.BOOLEAN == reader.peek()) {
            return Answer.fromBoolean(reader.nextBoolean())
        }
        if (JsonToken.STRING == reader.peek()) {
            // A string Answer.parse cannot read falls back to the default even in strict mode;
            // only non-string, non-boolean tokens are rejected below.
            return Answer.parse(reader.nextString()) ?: default
        }
        return if (this.strict) {
            throw IllegalArgumentException("Unknown decision at ${reader.path}")
        } else {
            reader.skipValue()
            default
        }
    }

    private fun readServer(reader: JsonReader): ServerEntry? {
        // Priority defaults to 1 when absent; unlike the specification's experimental field, the
        // entry's experimental flag has no default and is required.
        var priority = 1
        var experimental: Boolean? = null
        var physicalLocation: String? = null
        var address: UpstreamAddress? = null
        var preferredProtocol: Protocol? = null
        val supportedProtocols = mutableListOf<Protocol>()
        forEachObjectField(reader) { fieldName ->
            when (fieldName) {
                "priority" -> priority = reader.nextInt()
                "experimental" -> experimental = readFlag(reader)
                "preferredprotocol" -> preferredProtocol = readProtocol(reader)
                "physicallocation" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        physicalLocation = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                }
                "supportedprotocols" -> {
                    forEachArrayElement(reader) {
                        readProtocol(reader)?.let { protocol -> supportedProtocols.add(protocol) }
                    }
                }
                "address" -> {
                    // typeToken holds only what has been read so far, so it is still null when the
                    // "address" key comes before "typetoken"; writeServerInfo writes typeToken
                    // first.
                    var typeToken: String? = null
                    forEachObjectField(reader) { typeName ->
                        when (typeName) {
                            "typetoken" -> typeToken = reader.nextString()
                            "address" -> address = UpstreamAddress.parse(typeToken, reader)
                            else -> reader.skipValue()
                        }
                    }
                }
                else -> reader.skipValue()
            }
        }
        // Required fields are checked in this order; the first one missing decides the exception
        // message.
        val unpackedExperimental = experimental
        if (null == unpackedExperimental) {
            if (strict) {
                throw IllegalArgumentException("Experimental flag missing for server at ${reader.path}")
            }
            return null
        }
        val unpackedAddress = address
        if (null == unpackedAddress) {
            if (strict) {
                throw IllegalArgumentException("Address missing for server at ${reader.path}")
            }
            return null
        }
        val unpackedPreferredProtocol = preferredProtocol
        if (null == unpackedPreferredProtocol) {
            if (strict) {
                throw IllegalArgumentException("Preferred protocol missing for server at ${reader.path}")
            }
            return null
        }
        // This is also empty when every listed protocol was a non-string and was dropped by
        // readProtocol.
        if (supportedProtocols.isEmpty()) {
            if (strict) {
                throw IllegalArgumentException("Supported protocols is empty for server at ${reader.path}")
            }
            return null
        }
        return ServerEntry(
            priority,
            unpackedAddress,
            supportedProtocols,
            unpackedPreferredProtocol,
            physicalLocation,
            unpackedExperimental
        )
    }

    private fun JsonReader.readPrivacyPolicyUrl(): String? {
        if (this.peek() == JsonToken.STRING) {
            return this.nextString()
        }
        // An explicit JSON null is accepted in both modes and means no URL.
        if (this.peek() == JsonToken.NULL) {
            this.skipValue()
            return null
        }
        // Any other token type, such as a number or object, is malformed.
        if (strict) {
            throw IllegalArgumentException("Malformed URL at ${this.path}")
        }
        this.skipValue()
        return null
    }

    /**
     * Answer values are written as their enum names, so readDecision's string branch reads them
     * back through Answer.parse.
     */
    fun writeServerInfo(out: JsonWriter, server: DnsServer) {
        out.beginObject()
        out.name("name")
        out.value(server.name)
        out.name("specification")
        out.beginObject()
        out.name("isFree")
        out.value(server.specification.isFree.name)
        out.name("usableWithoutLogin")
        out.value(server.specification.usableWithoutLogin.name)
        out.name("tracksUsers")
        out.value(server.specification.tracksUsers.name)
        out.name("usesAnycast")
        out.value(server.specification.usesAnycast.name)
        out.name("experimental")
        out.value(server.specification.experimental)
        out.name("privacyPolicyUrl")
        out.value(server.specification.privacyPolicyUrl?.toString())
        out.endObject()

        out.name("capabilities")
        out.beginArray()
        server.capabilities.forEach { capability ->
            out.beginObject()
            out.name("name")
            out.value(capability.name)
            out.name("description")
            out.value(capability.description)
            out.endObject()
        }
        out.endArray()

        out.name("servers")
        out.beginArray()
        for (entry in server.servers) {
            out.beginObject()
            out.name("priority")
            out.value(entry.priority)
            out.name("experimental")
            out.value(entry.experimental)
            out.name("physicalLocation")
            out.value(entry.physicalLocation)

            out.name("address")
            out.beginObject()
            out.name("typeToken")
            // Written before the address itself so that readServer has the type token when it
            // parses the address.
            out.value(entry.address.typeName())
            out.name("address")
            entry.address.writeTo(out)
            out.endObject()

            out.name("preferredProtocol")
            // Protocols are written by name; on reading, the name is looked up in ProtocolRegistry
            // or kept as UnknownProtocol.
            out.value(entry.preferredProtocol.name)

            out.name("supportedProtocols")
            out.beginArray()
            for (protocol in entry.supportedProtocols) {
                out.value(protocol.name)
            }
            out.endArray()

            out.endObject()
        }
        out.endArray()
        out.endObject()
    }

    // Field names are handed to the action in lower case.
    private fun forEachObjectField(
        reader: JsonReader,
        skipNonObject: Boolean = true,
        action: (String) -> Unit
    ) {
        // Any non-object value is skipped by default, leaving the caller's fields at their
        // defaults.
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
            while (reader.peek() != JsonToken.END_OBJECT) {
                // Locale.ROOT keeps the lower-casing independent of the device locale, for example
                // Turkish dotted and dotless i.
                val name = reader.nextName().lowercase(Locale.ROOT)
                // The action must consume exactly one value for each name, either by reading it or
                // calling skipValue, or the next nextName call sees a value instead of a name.
                action(name)
            }
            reader.endObject()
        } else {
            if (skipNonObject) reader.skipValue()
        }
    }

    private fun forEachArrayElement(
        reader: JsonReader,
        skipNonArray: Boolean = true,
        action: () -> Unit
    ) {
        // The action must consume exactly one element per call; if it consumes none, the loop
        // never reaches END_ARRAY.
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.peek() != JsonToken.END_ARRAY) {
                action()
            }
            reader.endArray()
        } else {
            // A non-array value is skipped by default, so the caller's list stays empty.
            if (skipNonArray) reader.skipValue()
        }
    }
}
