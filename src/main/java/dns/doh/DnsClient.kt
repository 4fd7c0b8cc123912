package dns.doh

import app.dns.UpstreamAddress
import app.net.UrlUpstreamAddress
import app.server.json.ServerInfoReader
import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import kotlin.random.Random

/**
 * How a query is sent: the wire format in a POST body, the wire format in a GET parameter, or the
 * name and type as GET parameters.
 */
enum class DnsParam { WIREFORMAT_POST, WIREFORMAT, PARAMETER_REQUEST }

/**
 * The format of the server's answer.
 */
enum class DnsResponseType(val contentType: String) {
    WIREFORMAT("application/dns-message"),
    JSON("application/dns-json")
}

/**
 * A DoH endpoint together with the request form and answer format used with it.
 */
class DnsClient private constructor(
    val address: UrlUpstreamAddress,
    private val requestType: DnsParam,
    private val responseType: DnsResponseType
) {
    /**
     * Holds the request body together with the Accept type to send it under.
     */
    class Payload(private val body: ByteArray, private val accept: String?) {
        fun accept() = accept
        fun payload() = body
    }

    fun resolverconfig() = this

    fun addresses() = address.addressCreator

    fun id() = responseType

    fun isPost() = requestType == DnsParam.WIREFORMAT_POST

    /**
     * Requests always go out in the wire format, whatever answer format is asked for.
     */
    fun contentType() = DnsResponseType.WIREFORMAT.contentType

    fun dataSource() = this

    fun lookup(message: DnsMessage, destination: UpstreamAddress) = Payload(message.toArray(), responseType.contentType)

    fun buildUrl(message: DnsMessage, destination: UpstreamAddress): URL {
        val base = address.toUrlString(false)
        return URL(
            when (requestType) {
                DnsParam.WIREFORMAT_POST -> base
                // The GET form uses base64url without '=' padding, so the value needs no further
                // URL escaping.
                DnsParam.WIREFORMAT -> "$base?dns=" + Base64.getUrlEncoder().withoutPadding().encodeToString(message.toArray())
                // The name goes in ASCII-compatible form and the type as its numeric code, e.g. 1
                // for A.
                DnsParam.PARAMETER_REQUEST -> "$base?name=" + URLEncoder.encode(message.question.name.ace, "UTF-8") +
                        "&type=" + message.question.type.value
            }
        )
    }

    /**
     * Sends one query and waits for the answer; null when the server does not answer with 200.
     */
    fun query(question: Question): DnsMessage? {
        // The id is a random 16-bit value from 0 to 65535.
        val message = DnsMessage.builder().setId(Random.nextInt(0x10000)).setRecursionDesired(true).setQuestion(question).build()
        val connection = buildUrl(message, address).openConnection() as HttpURLConnection
        try {
            // Allows 5 s to connect and 5 s per read. A timeout is thrown as an exception rather
            // than returned as null.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            // Accept names the chosen answer format, while a POST body is always in the wire
            // format.
            connection.setRequestProperty("Accept", responseType.contentType)
            if (isPost()) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType())
                // Only the POST form has a body; the GET forms carry the query in the URL.
                connection.outputStream.use { it.write(message.toArray()) }
            }
            // Any status other than 200 gives null, and the body is never read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val body = connection.inputStream.use { it.readBytes() }
            // JSON answers are parsed into a DnsMessage, so both formats return the same type.
            return if (responseType == DnsResponseType.JSON) ServerInfoReader().parseResult(body.inputStream().reader())
            else DnsMessage(body)
        } finally {
            // Runs on the early null return and on exceptions as well.
            connection.disconnect()
        }
    }

    companion object {
        fun build(address: UrlUpstreamAddress, requestType: DnsParam, responseType: DnsResponseType) =
            DnsClient(address, requestType, responseType)
    }
}
