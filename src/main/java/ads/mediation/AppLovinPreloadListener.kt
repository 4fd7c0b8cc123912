/*
 * Reports load outcomes of a preloaded AppLovin interstitial as request events tagged with the
 * scene of adIndex. All display-side callbacks are left empty.
 */
package ads.mediation

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

import ads.analytics.AdEventLogger

/**
 * AppLovin插屏广告预加载监听
 */
class AppLovinPreloadListener(
    private val adIndex: Int,
    private val callback: (() -> Unit)?,
) : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // The success log is wrapped so that an exception from scene lookup or logging cannot
        // escape the SDK callback.
        try {
            AdEventLogger.logAdRequest("applovin", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), "connect", "success")
        } catch (e: Exception) {
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdEventLogger.logAdRequest("applovin", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), "connect", "failed", error.code.toString())
        // The callback runs only for error code -5001; any other failure is only logged.
        if (error.code == -5001) {
            callback?.invoke()
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
}
