/*
 * Parses JSON from a Reader into a minidns DnsMessage with a Gson instance that uses
 * DnsMessageAdapter for that type.
 */
package app.server.json

import app.server.adapter.DnsMessageAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.minidns.dnsmessage.DnsMessage
import java.io.Reader

open class ServerInfoReader {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(DnsMessage::class.java, DnsMessageAdapter())
        .create()

    open fun parseResult(json: Reader): DnsMessage = gson.fromJson(json, DnsMessage::class.java)
}
