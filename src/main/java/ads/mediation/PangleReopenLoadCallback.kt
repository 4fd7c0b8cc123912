/*
 * Logs failed Pangle app-open reopen loads with fixed labels. Any exception from logging is
 * swallowed so that the code check still runs. onFailed fires only for code 20001, and a
 * successful load is ignored.
 */
package ads.mediation

import ads.analytics.AdEventLogger
import ads.appopen.PangleAppOpenLoadCallback

class PangleReopenLoadCallback(
    private val onFailed: (() -> Unit)?,
) : PangleAppOpenLoadCallback {
    override fun onAdLoaded() {
    }

    override fun onError(code: Int, message: String) {
        try {
            AdEventLogger.logAdRequest(
                adSource = "pangle",
                adType = "appopen",
                adUnit = "reopen",
                scene = "app reopen",
                result = "failed",
                error = code.toString(),
            )
        } catch (e: Exception) {
        }
        if (code == 20001) {
            onFailed?.invoke()
        }
    }
}
