package ads.applovin

/**
 * Debug logging of the ad code. As elsewhere in the app, messages are built only as lambdas and are
 * not written out, so these take the lambda and drop it.
 */
object Log {
    /**
     * The lambda is never invoked, so the message is never built.
     */
    fun d(tag: String, message: () -> String) {
    }
}

/**
 * Also drops the lambda unread.
 */
fun String.d(message: () -> String) {
}

fun logd(message: () -> String) {
}
