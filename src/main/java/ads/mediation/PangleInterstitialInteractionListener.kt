/*
 * Handles interaction events of a shown Pangle interstitial for slot adIndex. Shows and clicks are
 * logged with the placement and the scene name derived from adIndex. Dismissal releases the slot's
 * ad, clears the full-screen flag and marks the interstitial closed, and only then calls
 * onDismissed.
 */
package ads.mediation

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener

import ads.analytics.AdEventLogger
import ads.applovin.PangleInterstitialRepository

/**
 * Pangle插屏广告互动监听
 */
class PangleInterstitialInteractionListener(
    private val adIndex: Int,
    private val placement: String,
    private val onDismissed: (() -> Unit)?,
) : PAGInterstitialAdInteractionListener {
    override fun onAdShowed() {
        AdEventLogger.logAdView("pangle", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), placement, "success")
    }

    override fun onAdClicked() {
        AdEventLogger.logAdClick("pangle", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), placement, "success")
        // A click also adds 1 to a count and updates a time, both stored under repository keys for
        // adIndex.
        UserActivityTracker.addCountAndTime(1, PangleInterstitialRepository.getInstance().getClickCountKey(adIndex), PangleInterstitialRepository.getInstance().getClickTimeKey(adIndex))
    }

    override fun onAdDismissed() {
        PangleInterstitialRepository.getInstance().releaseAd(adIndex)
        AdManager.setFullScreenShowing(false, "Pangle插屏广告-关闭")
        AdManager.markInterstitialClosed()
        onDismissed?.invoke()
    }
}
