package ads.mediation

import kotlinx.coroutines.CoroutineScope

/**
 * Adapts a saved boolean to the suspend (CoroutineScope) -> Unit shape; the scope argument is ignored and
 * the write goes straight to PrefsStore.
 */
internal class BooleanTaskLambda(
    private val tag: String,
    private val enabled: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PrefsStore.PutBooleanSuspend(tag, enabled)
    }
}
