package app.dns4

import app.dns.Answer
import app.dns.DnsResolver
import app.dns.message.DnsMessage
import app.dns.message.DnsQuestion
import java.util.Locale

/**
 * Answers names in applicationDnsHosts locally, without asking an upstream, and passes other
 * responses through unchanged.
 */
class ApplicationDnsResolver : DnsResolver(skipAnswers = false) {
    /**
     * Names are lowercased with the root locale, so matching ignores case and does not depend on
     * the device language.
     */
    override fun canHandle(question: DnsQuestion): Boolean = applicationDnsHosts.containsKey(question.name?.toString()?.toLowerCase(Locale.ROOT))

    override fun lookupRecords(question: DnsQuestion): List<Answer> = applicationDnsHosts[question.name?.toString()?.toLowerCase(Locale.ROOT)] ?: emptyList()

    override fun filterResponse(message: DnsMessage): DnsMessage = message

    override fun close() {
    }

    companion object {
        // Hosts answered locally without any records
        val applicationDnsHosts = mapOf(
            "use-application-dns.net" to emptyList(),
        )
    }
}
