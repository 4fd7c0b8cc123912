package app.server.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.ByteArrayOutputStream
import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import org.minidns.dnsname.DnsName
import org.minidns.record.A
import org.minidns.record.AAAA
import org.minidns.record.CNAME
import org.minidns.record.Data
import org.minidns.record.MX
import org.minidns.record.NS
import org.minidns.record.Record
import org.minidns.record.SOA
import org.minidns.record.SRV
import org.minidns.record.TXT

/**
 * Gson type adapter that turns JSON objects with Status, flag, Question, Answer, Authority and
 * Additional keys into a minidns DnsMessage, and writes a DnsMessage back in the same key style.
 */
internal class DnsMessageAdapter : TypeAdapter<DnsMessage>() {

    /**
     * A null message is written as an empty JSON object rather than a JSON null.
     */
    override fun write(out: JsonWriter, value: DnsMessage?) {
        writeMessage(out, value)
    }

    override fun read(reader: JsonReader): DnsMessage {
        reader.beginObject()
        // The QR flag is set up front, so every message this reader builds is marked as a
        // response.
        val builder = DnsMessage.builder()
            .setQrFlag(true)
        // Counts the question entries seen; the read is rejected at the end if this stays zero.
        var answeredWithParsedQuestion = 0
        while (reader.peek() != JsonToken.END_OBJECT) {
            // Keys are lowercased before matching, so "Answer", "answer" and "ANSWER" all land in
            // the same branch, and the capitalised keys from writeMessage are read back.
            when (reader.nextName()!!.lowercase()) {
                "additional" -> {
                    reader.beginArray()
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        reader.beginObject()
                        val record = readRecord(reader)
                        // readRecord returns null for record types createRecord does not build, so
                        // those entries are consumed from the stream but left out of the message.
                        record?.let { builder.addAdditionalResourceRecord(it) }
                        reader.endObject()
                    }
                    reader.endArray()
                }
                "answer", "answers" -> {
                    reader.beginArray()
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        reader.beginObject()
                        val record = readRecord(reader)
                        record?.let { builder.addAnswer(it) }
                        reader.endObject()
                    }
                    reader.endArray()
                }
                "question" -> {
                    reader.beginArray()
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        var name: String? = null
                        var type: Int? = null
                        // Class falls back to IN when the question object has no "class" key.
                        var dnsClassCode: Int = Record.CLASS.IN.value
                        reader.beginObject()
                        while (reader.peek() != JsonToken.END_OBJECT) {
                            when (reader.nextName().lowercase()) {
                                "class" -> dnsClassCode = reader.nextInt()
                                "type" -> type = reader.nextInt()
                                "name" -> name = reader.nextString()
                                else -> reader.skipValue()
                            }
                        }
                        // The count rises before the type is checked, but a question without
                        // "type" still fails on the next line with a NullPointerException.
                        answeredWithParsedQuestion++
                        val dnsType = Record.TYPE.getType(type!!)
                        val dnsClass = Record.CLASS.getClass(dnsClassCode)
                        builder.addQuestion(Question(name, dnsType, dnsClass, false))
                        reader.endObject()
                    }
                    reader.endArray()
                }
                "status" -> builder.setResponseCode(DnsMessage.RESPONSE_CODE.getResponseCode(reader.nextInt()))
                "ad" -> builder.setAuthenticData(reader.nextBoolean())
                "cd" -> builder.setCheckingDisabled(reader.nextBoolean())
                "ra" -> builder.setRecursionAvailable(reader.nextBoolean())
                "rd" -> builder.setRecursionDesired(reader.nextBoolean())
                "tc" -> builder.setTruncated(reader.nextBoolean())
                "authority" -> {
                    reader.beginArray()
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        reader.beginObject()
                        val record = readRecord(reader)
                        record?.let { builder.addNameserverRecords(it) }
                        reader.endObject()
                    }
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // A response with answers but an empty or missing Question array is still refused.
        return if (answeredWithParsedQuestion != 0) {
            builder.build()
        } else {
            throw IllegalStateException("Response from server didn't contain a question")
        }
    }

    /**
     * Reads one record object whose opening brace the caller has already consumed; "name", "type",
     * "ttl" and "data" are required and a missing one throws at the !! below, while "class"
     * defaults to IN.
     */
    private fun readRecord(reader: JsonReader): Record<Data>? {
        var type: Int? = null
        var name: String? = null
        var ttl: Long? = null
        var data: String? = null
        var clazz = Record.CLASS.IN.value
        while (reader.peek() != JsonToken.END_OBJECT) {
            when (reader.nextName().lowercase()) {
                "data" -> data = reader.nextString()
                "name" -> name = reader.nextString()
                "type" -> type = reader.nextInt()
                "class" -> clazz = reader.nextInt()
                "ttl" -> ttl = reader.nextLong()
                else -> reader.skipValue()
            }
        }
        return createRecord(name!!, type!!, clazz, ttl!!, data!!)
    }

    fun createRecord(
        answerName: String,
        typeNumber: Int,
        classNumber: Int,
        ttl: Long,
        data: String
    ): Record<Data>? {
        // Each type expects its data field in a fixed space-separated text form; a malformed
        // string throws from toInt or from indexing the split list.
        val type = Record.TYPE.getType(typeNumber)
        val record: Data = when (type) {
            Record.TYPE.A -> A(data)
            Record.TYPE.AAAA -> AAAA(data)
            Record.TYPE.NS -> NS(DnsName.from(data))
            // PTR records get a CNAME payload, while the record keeps the PTR type from
            // typeNumber.
            Record.TYPE.CNAME, Record.TYPE.PTR -> CNAME(data)
            Record.TYPE.MX -> {
                // Data is "preference exchange", for example "10 mail.example.com" gives MX(10,
                // "mail.example.com"); split on single spaces only.
                MX(data.split(" ")[0].toInt(), data.split(" ")[1])
            }
            Record.TYPE.SRV -> {
                val split = data.split(" ")
                // Data is "priority weight port target", for example "0 5 5060 sip.example.com".
                SRV(split[0].toInt(), split[1].toInt(), split[2].toInt(), split[3])
            }
            // TXT text is stored as its UTF-8 bytes, split into length-prefixed character strings.
            Record.TYPE.TXT -> TXT(toTxtWire(data))
            Record.TYPE.SOA -> {
                val values = data.split(" ")
                // Data holds seven space-separated fields in the SOA constructor's order: two
                // names, then serial, refresh, retry, expire and minimum.
                SOA(values[0], values[1], values[2].toLong(), values[3].toInt(), values[4].toInt(), values[5].toInt(), values[6].toLong())
            }
            // Unsupported or unknown record types are skipped
            else -> return null
        }
        val clazz = Record.CLASS.getClass(classNumber)
        // The DNS class comes from the numeric code, and the type comes from the lookup above.
        return Record(answerName, type, clazz, ttl, record, false)
    }

    /**
     * Splits the UTF-8 bytes into chunks of at most 255, each preceded by its length byte. For
     * example, 300 bytes become 255 then 45, which is 302 bytes in all.
     */
    private fun toTxtWire(text: String): ByteArray {
        val bytes = text.toByteArray(Charsets.UTF_8)
        val out = ByteArrayOutputStream()
        var i = 0
        // A do-while is used so empty text still yields a single zero length byte, that is, one
        // empty character string.
        do {
            val len = minOf(255, bytes.size - i)
            out.write(len)
            out.write(bytes, i, len)
            i += len
        } while (i < bytes.size)
        return out.toByteArray()
    }

    /**
     * Only the status, five flags, questions and answers are written; authority and additional
     * sections and the question class are not, so reading the output back gives IN questions with
     * empty authority and additional sections.
     */
    private fun writeMessage(out: JsonWriter, message: DnsMessage?) {
        out.beginObject()
        message?.let {
            out.name("Status").value(it.responseCode.value)
            out.name("TC").value(it.truncated)
            out.name("RD").value(it.recursionDesired)
            out.name("RA").value(it.recursionAvailable)
            out.name("AD").value(it.authenticData)
            out.name("CD").value(it.checkingDisabled)
            out.name("Question").beginArray()
            for (question in it.questions) {
                out.beginObject()
                // Names are written in their ACE (ASCII-compatible) form.
                out.name("name").value(question.name.ace)
                out.name("type").value(question.type.value)
                out.endObject()
            }
            out.endArray()
            out.name("Answer").beginArray()
            for (answer in it.answerSection) {
                out.beginObject()
                out.name("name").value(answer.name.ace)
                out.name("type").value(answer.type.value)
                out.name("TTL").value(answer.ttl)
                // Data is the record payload's toString text, whose format is set by minidns and
                // not by the parsing in createRecord.
                out.name("data").value(answer.payloadData.toString())
                out.endObject()
            }
            out.endArray()
        }
        out.endObject()
    }
}
