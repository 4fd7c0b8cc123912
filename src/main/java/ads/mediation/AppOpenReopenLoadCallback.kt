/*
 * Logs failed AppLovin app-open reopen loads with fixed source, type, unit and scene labels. It
 * calls onFailed only when the error code is -5001, and a successful load does nothing.
 */
package ads.mediation

import com.applovin.mediation.MaxError

import ads.analytics.AdEventLogger
import ads.appopen.AppOpenLoadCallback

class AppOpenReopenLoadCallback(
    private val onFailed: (() -> Unit)?,
) : AppOpenLoadCallback {
    override fun onAdLoaded() {
    }

    override fun onAdLoadFailed(error: MaxError) {
        AdEventLogger.logAdRequest(
            adSource = "applovin",
            adType = "appopen",
            adUnit = "reopen",
            scene = "app reopen",
            result = "failed",
            error = error.code.toString(),
        )
        if (error.code == -5001) {
            onFailed?.invoke()
        }
    }
}
