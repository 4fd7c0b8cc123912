/*
 * Describes a DNS-over-HTTPS resolver, passing its four Answer ratings, experimental flag and
 * optional privacy link unchanged to ServerSpecification.
 */
package dns.doh

import app.dns.Answer
import app.dns.ServerSpecification

/**
 * Specification for an HTTPS-based DNS resolver.
 */
class HttpsDnsServerSpecification(
    isFree: Answer,
    usableWithoutLogin: Answer,
    tracksUsers: Answer,
    usesAnycast: Answer,
    experimental: Boolean = false,
    privacyPolicyUrl: String? = null
) : ServerSpecification(isFree, usableWithoutLogin, tracksUsers, usesAnycast, experimental, privacyPolicyUrl) {
    override fun toString(): String {
        // The class-name prefix tells this kind apart in logs.
        return "HttpsDnsServerSpecification() " + super.toString()
    }
}
