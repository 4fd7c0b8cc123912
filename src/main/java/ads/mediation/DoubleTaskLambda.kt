/*
 * Wraps one PrefsStore double write as a suspend (CoroutineScope) -> Unit task and ignores the
 * scope.
 */
package ads.mediation

import kotlinx.coroutines.CoroutineScope

internal class DoubleTaskLambda(
    private val tag: String,
    private val value: Double
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PrefsStore.PutDoubleSuspend(tag, value)
    }
}
