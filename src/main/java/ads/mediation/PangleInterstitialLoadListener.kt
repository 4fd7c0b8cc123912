/*
 * Reports Pangle interstitial load results as request events for the scene of adIndex.
 */
package ads.mediation

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener

import ads.analytics.AdEventLogger

/**
 * Pangle插屏广告加载监听
 */
class PangleInterstitialLoadListener(
    private val adIndex: Int,
    private val onFailed: (() -> Unit)?,
) : PAGInterstitialAdLoadListener {
    override fun onAdLoaded(ad: PAGInterstitialAd) {
        // The success log is wrapped so that an exception from scene lookup or logging cannot
        // escape the SDK callback.
        try {
            AdEventLogger.logAdRequest("pangle", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), "connect", "success")
        } catch (e: Exception) {
        }
    }

    override fun onError(code: Int, message: String) {
        AdEventLogger.logAdRequest("pangle", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), "connect", "failed", code.toString())
        // onFailed fires only for code 20001; other errors are only logged.
        if (code == 20001) {
            onFailed?.invoke()
        }
    }

}
