package cache

/** The receiver of [ExpirationBuilder.configure]: the default expiration it sets, in milliseconds. */
class IdentityNetwork {
    /**
     * Null leaves the default expiration unset.
     */
    var expiration: Long? = null
}
