/*
 * Answers DNS questions locally from a fixed host table. A question is handled when its lowercased
 * name is a key of applicationDnsHosts, and responses pass through unchanged.
 */
package app.dns4

import app.dns.DnsResolver
import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import org.minidns.record.Data
import org.minidns.record.Record
import java.util.Locale

class ApplicationDnsResolver : DnsResolver(skipAnswers = false) {
    /**
     * A null name gives a null key, which is never in the table, so the question is left to other
     * resolvers.
     */
    override fun canHandle(question: Question): Boolean = applicationDnsHosts.containsKey(question.name?.toString()?.lowercase(Locale.ROOT))

    override fun lookupRecords(question: Question): List<Record<out Data>> = applicationDnsHosts[question.name?.toString()?.lowercase(Locale.ROOT)] ?: emptyList()

    override fun filterResponse(message: DnsMessage): DnsMessage = message

    override fun close() {
    }

    /**
     * Each listed host maps to the records to answer with; an empty list means an answer with no
     * records.
     */
    companion object {
        // Hosts answered locally without any records
        val applicationDnsHosts = mapOf(
            "use-application-dns.net" to emptyList<Record<out Data>>(),
        )
    }
}
