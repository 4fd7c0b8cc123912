/*
 * Handles display-side events from AppLovin MAX for one interstitial slot, identified by adIndex.
 * A load failure, a display failure and a hide each destroy that slot's ad through the repository
 * and clear AdManager's full-screen flag with a reason label. Only then do they call onClosed, so
 * the caller's continuation runs after the state has been reset. Displays and clicks are logged
 * with the placement and a scene name derived from adIndex.
 */
package ads.mediation

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

import ads.analytics.AdEventLogger
import ads.applovin.AppLovinAdsRepository

/**
 * AppLovin插屏广告展示监听
 */
class AppLovinInterstitialListener(
    private val adIndex: Int,
    private val placement: String,
    private val activity: Activity,
    private val onClosed: (() -> Unit)?,
) : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {}

    /**
     * A load failure at this stage logs no event, unlike a display failure, but it resets state in
     * the same order.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AppLovinAdsRepository.getInstance().destroyAd(activity, adIndex)
        AdManager.setFullScreenShowing(false, "AppLovin插屏广告-加载失败")
        onClosed?.invoke()
    }

    /**
     * A display failure destroys the ad and clears the full-screen flag before onClosed is
     * invoked.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AdEventLogger.logAdView("applovin", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), placement, "failed", error.code.toString())
        AppLovinAdsRepository.getInstance().destroyAd(activity, adIndex)
        AdManager.setFullScreenShowing(false, "AppLovin插屏广告-展示失败")
        onClosed?.invoke()
    }

    override fun onAdDisplayed(ad: MaxAd) {
        AdEventLogger.logAdView("applovin", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), placement, "success")
    }

    override fun onAdClicked(ad: MaxAd) {
        AdEventLogger.logAdClick("applovin", "inter", AdManager.getSceneTypeName(AdManager.getSceneTypeForId(adIndex)), placement, "success")
        // Each click adds 1 to a count and updates a time, both stored under keys the repository
        // derives from adIndex.
        UserActivityTracker.addCountAndTime(1, AppLovinAdsRepository.getInstance().getClickCountKey(adIndex), AppLovinAdsRepository.getInstance().getClickTimeKey(adIndex))
    }

    override fun onAdHidden(ad: MaxAd) {
        AppLovinAdsRepository.getInstance().destroyAd(activity, adIndex)
        AdManager.setFullScreenShowing(false, "AppLovin插屏广告-关闭")
        // Only the hide path also marks both app-open and interstitial as closed in AdManager; the
        // failure paths leave those marks untouched.
        AdManager.markAppOpenClosed()
        AdManager.markInterstitialClosed()
        onClosed?.invoke()
    }
}
