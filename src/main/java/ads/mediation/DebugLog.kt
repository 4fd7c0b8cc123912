package ads.mediation

/**
 * Debug logging of UserActivityTracker: the message lambda is taken and dropped, as the app's
 * other log messages are never written out.
 */
object Log {
    /**
     * Never invokes message, so building it costs nothing.
     */
    fun me(message: () -> String) {
    }
}
