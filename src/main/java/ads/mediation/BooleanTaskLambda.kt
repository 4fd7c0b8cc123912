package ads.mediation

import u28b.u2e1_2

/**
 * Adapts a saved boolean to the suspend (u2e1_2) -> Unit shape; the scope argument is ignored and
 * the write goes straight to PrefsStore.
 */
internal class BooleanTaskLambda(
    private val tag: String,
    private val enabled: Boolean
) : suspend (u2e1_2) -> Unit {
    override suspend fun invoke(scope: u2e1_2) {
        PrefsStore.forwardSaveBoolean(tag, enabled)
    }
}
