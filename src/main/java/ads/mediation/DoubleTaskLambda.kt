package ads.mediation

import u28b.u2e1_2

/**
 * Same adapter as BooleanTaskLambda but for a Double; the scope argument is never read.
 */
internal class DoubleTaskLambda(
    private val tag: String,
    private val value: Double
) : suspend (u2e1_2) -> Unit {
    override suspend fun invoke(scope: u2e1_2) {
        PrefsStore.forwardSaveDouble(tag, value)
    }
}
