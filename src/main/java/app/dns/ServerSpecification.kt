/*
 * Describes what a DNS provider promises (cost, login, user tracking, anycast), each as an Answer,
 * with an experimental flag and an optional privacy-policy link.
 */
package app.dns

open class ServerSpecification(
    val isFree: Answer,
    val usableWithoutLogin: Answer,
    val tracksUsers: Answer,
    val usesAnycast: Answer,
    val experimental: Boolean = false,
    val privacyPolicyUrl: String? = null
) {
    override fun toString() =
        "ServerSpecification(isFree=$isFree, usableWithoutLogin=$usableWithoutLogin, tracksUsers=$tracksUsers, " +
                "usesAnycast=$usesAnycast, experimental=$experimental, privacyPolicyUrl=$privacyPolicyUrl)"
}
