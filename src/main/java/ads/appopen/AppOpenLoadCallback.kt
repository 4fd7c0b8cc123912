package ads.appopen

import com.applovin.mediation.MaxError

/**
 * Load result of an AppLovin app-open ad (AppLovinAppOpenManager.loadAd).
 */
interface AppOpenLoadCallback {
    fun onAdLoaded()

    /**
     * Not called when loadAd returns early without a request.
     */
    fun onAdLoadFailed(error: MaxError)
}
