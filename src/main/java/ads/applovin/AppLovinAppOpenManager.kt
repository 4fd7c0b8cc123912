/*
 * Holds at most one loaded MaxAppOpenAd and the time it loaded. isLoading, isShowing, appOpenAd
 * and lastLoadTime are shared by the load listener, the show listener and isAdAvailable. loadAd
 * installs a listener that stores the ad only once it has loaded. showAd then swaps in a listener
 * for display events. When the ad is hidden, the ad and both flags are cleared, AdManager's
 * full-screen state is reset, and a new load starts, so loads and shows alternate.
 */
package ads.applovin

import ads.analytics.AdEventLogger
import ads.appopen.AppOpenLoadCallback
import ads.mediation.AdManager
import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.tool.optimizer.dnschange.DNSApplication
import java.util.Date

/**
 * AppLovin app-open ad manager, the AppLovin side of PangleAppOpenAdManager: one ad cached for an
 * hour, one request at a time, and a show that always ends in onShowAdComplete or onError.
 */
class AppLovinAppOpenManager {

    private val adUnitId = "YOUR_APPLOVIN_APP_OPEN_AD_UNIT_ID"

    /**
     * Set before the request and cleared on either load outcome; while it is true, loadAd returns
     * at once.
     */
    var isLoading = false
    /**
     * Set just before display and cleared when the ad hides or fails to display; a showAd call in
     * between returns without invoking either callback.
     */
    var isShowing = false
    private var appOpenAd: MaxAppOpenAd? = null
    /**
     * Wall-clock milliseconds of the last successful load, 0 before any load; isAdAvailable
     * measures the ad's age from it.
     */
    private var lastLoadTime: Long = 0

    fun loadAd(context: Context, callback: AppOpenLoadCallback?) {
        if (!DNSApplication.appLovinInitialized.get() || isLoading || isAdAvailable()) {
            return
        }
        isLoading = true
        // Each request builds a new ad object, and appOpenAd is replaced only in onAdLoaded, so a
        // failed load leaves the field unchanged.
        val ad = MaxAppOpenAd(adUnitId, context)
        ad.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                appOpenAd = ad
                isLoading = false
                lastLoadTime = Date().time
                callback?.onAdLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                isLoading = false
                callback?.onAdLoadFailed(error)
            }

            override fun onAdDisplayed(maxAd: MaxAd) {}
            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {}
            override fun onAdClicked(maxAd: MaxAd) {}
            override fun onAdHidden(maxAd: MaxAd) {}
        })
        ad.loadAd()
    }

    /**
     * With no ad ready, onShowAdComplete runs at once and a new ad is requested.
     */
    fun showAd(activity: Activity, onShowAdComplete: (() -> Unit)?, onError: (() -> Unit)?) {
        if (isShowing) {
            return
        }
        val ad = appOpenAd
        if (ad == null || !isAdAvailable()) {
            onShowAdComplete?.invoke()
            loadAd(activity, null)
            return
        }
        // Replaces the load listener on this loaded ad with one that handles display events; its
        // load callbacks do nothing.
        ad.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

            override fun onAdDisplayed(maxAd: MaxAd) {
                AdEventLogger.logAdView("applovin", "appopen", "reopen", "app reopen", "success")
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                AdEventLogger.logAdView("applovin", "appopen", "reopen", "app reopen", "failed", error.code.toString())
                // Dropping the ad makes isAdAvailable false, so the next loadAd call is not
                // blocked by it.
                appOpenAd = null
                isShowing = false
                AdManager.resetFullScreenState("AppLovin开屏广告-展示失败")
                onError?.invoke()
            }

            override fun onAdClicked(maxAd: MaxAd) {
                AdManager.markAdClicked()
                AdEventLogger.logAdClick("applovin", "appopen", "reopen", "app reopen", "success")
            }

            override fun onAdHidden(maxAd: MaxAd) {
                appOpenAd = null
                isShowing = false
                AdManager.resetFullScreenState("AppLovin开屏广告-关闭")
                AdManager.markAppOpenClosed()
                onShowAdComplete?.invoke()
                loadAd(activity, null)
            }
        })
        // Set before the SDK call so that a second showAd made while this one is on screen is
        // ignored.
        isShowing = true
        ad.showAd()
    }

    /**
     * An ad is available while one is held, the SDK says it is ready and it is under an hour old.
     */
    fun isAdAvailable(): Boolean {
        // For example, loaded at 1,000,000 ms: at 4,599,999 the age is 3,599,999, so the ad is
        // available; at 4,600,000 it is not.
        return appOpenAd?.isReady == true && Date().time - lastLoadTime < 3600000L
    }
}
