package app.dns

import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import org.minidns.record.Data
import org.minidns.record.Record

/**
 * Answers some questions locally, before any handle sees them, and may rewrite upstream answers.
 * With skipAnswers the local answer carries no records.
 */
abstract class DnsResolver(val skipAnswers: Boolean) {
    /**
     * A question this accepts is answered locally and never goes upstream.
     */
    abstract fun canHandle(question: Question): Boolean

    abstract fun lookupRecords(question: Question): List<Record<out Data>>

    /**
     * This runs on every upstream answer that was not blocked, after the handle's onResponse.
     */
    abstract fun filterResponse(message: DnsMessage): DnsMessage

    abstract fun close()
}
