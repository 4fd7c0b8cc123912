/*
 * Keeps up to two interstitial ads from the AppLovin MAX SDK in a shared map keyed by two integer
 * slots, and decides whether to show a cached ad or load a new one. loadAd is the entry point: it
 * shows a ready cached ad, then tries any unexpired ready ad, and otherwise starts
 * loadInterstitial together with a four-second timer. The load callback and the timer both check
 * the isLoading flag, and whichever finds it still set acts first. loadInterstitial checks stored
 * fail and click counters and a blocklist before it creates an ad. Ads older than one hour are
 * dropped by clearExpiredAds and isAdReady.
 */
package ads.applovin

import android.app.Activity
import android.text.TextUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import ads.mediation.UserActivityTracker
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Private constructor, so callers share one instance through getInstance; the ad map itself lives
 * in the companion and is shared by every instance.
 */
class AppLovinAdsRepository private constructor() {
    companion object {
        private const val TAG = "AppLovinAdsRepository"
        /**
         * Both slots start with a null entry so that loops over the map see each key before any ad
         * has loaded.
         */
        private val ads = HashMap<Int, MaxInterstitialAd?>().apply {
            put(primaryAdKey, null)
            put(secondaryAdKey, null)
        }
        private var instance: AppLovinAdsRepository? = null
        private const val primaryAdKey = 11
        private const val secondaryAdKey = 12

        fun getInstance(): AppLovinAdsRepository {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            if (instance == null) {
                synchronized(AppLovinAdsRepository::class.java) {
                    if (instance == null) {
                        instance = AppLovinAdsRepository()
                    }
                }
            }
            return instance!!
        }

        /**
         * Persisted counter and timestamp keys for the primary slot; the next group holds the same
         * keys for the secondary slot.
         */
        private val failCountKey = intPreferencesKey("applovin_interstitial_fail_count")
        private val failTimeKey = longPreferencesKey("applovin_interstitial_fail_time")
        private val clickCountKey = intPreferencesKey("applovin_interstitial_click_count")
        private val clickTimeKey = longPreferencesKey("applovin_interstitial_click_time")

        private val failCount2Key = intPreferencesKey("applovin_interstitial_fail_count2")
        private val failTime2Key = longPreferencesKey("applovin_interstitial_fail_time2")
        private val clickCount2Key = intPreferencesKey("applovin_interstitial_click_count2")
        private val clickTime2Key = longPreferencesKey("applovin_interstitial_click_time2")

        fun getPrimaryKey(): Int {
            return primaryAdKey
        }

        fun getSecondaryKey(): Int {
            return secondaryAdKey
        }
    }

    /**
     * Set to false after an ad is shown, and set back to true by destroyAd and destroyAll.
     */
    val canLoad = AtomicBoolean(true)
    /**
     * True while loadAd waits for a fresh ad; the load callback, the timer and destroyAfter each
     * clear it once they have handled the wait.
     */
    val isLoading = AtomicBoolean(false)
    private val isPending = AtomicBoolean(false)

    /**
     * loadAd passes this as the failure callback when loadInterstitial refuses to load; clearing
     * isLoading at the end means the four-second timer does not also run continueAction.
     */
    private fun destroyAfter(adKey: Int, activity: Activity, onDestroyed: (() -> Unit)?, repo: AppLovinAdsRepository) {
        ads[adKey] = null
        getInstance().destroyAd(activity, adKey)
        onDestroyed?.invoke()
        repo.isLoading.set(false)
    }

    /**
     * Detaches the old ad's listener (ignoring any exception), clears the slot and its load time,
     * then reloads the slot with no listener, so the new ad is only cached.
     */
    fun destroyAd(activity: Activity, adKey: Int) {
        val ad = ads[adKey]
        if (ad != null) {
            try {
                ad.setListener(null)
            } catch (e: Exception) {
            }
        }
        ads[adKey] = null
        IndexIconStore.removeLoadAdTime(adKey)
        canLoad.compareAndSet(false, true)
        loadInterstitial(activity, adKey, null, null)
    }


    /**
     * Returns true at the first ready ad loaded under an hour ago and drops older ready ads as it
     * scans; for example, an ad loaded 59 minutes ago returns true, while one loaded 61 minutes
     * ago is cleared and the scan goes on. Ads that are not ready are left in place.
     */
    fun clearExpiredAds(): Boolean {
        for ((key, value) in ads) {
            if (value != null && value.isReady) {
                val now = System.currentTimeMillis()
                val loadTime = IndexIconStore.getLoadAdTime(key)
                if (now - loadTime < 60 * 60 * 1000) {
                    return true
                }
                ads[key] = null
                IndexIconStore.removeLoadAdTime(key)
            }
        }
        return false
    }

    /**
     * An empty advertising ID is never blocked. A listed ID whose config has negative days is
     * blocked with no end. Otherwise the first check stores a start time, and the user stays
     * blocked for that many days; for days = 3 that is 259,200,000 ms.
     */
    fun isUserBlocked(): Boolean {
        val gaid = AppDataSource.getInstance().getGaid()
        if (TextUtils.isEmpty(gaid)) return false
        val config = AppDataSource.getInstance().getBlackUserAdConfig()
        // A config whose switch is off disables the feature, so no user is blocked.
        if (config != null && !config.switch) {
            return false
        }
        // The set holds the ID's hashCode as a decimal string, not the raw ID.
        val containsBlack = config?.userSet?.contains(gaid.hashCode().toString()) == true
        val days = config?.days ?: -1
        if (containsBlack) {
            if (days < 0) {
                return true
            }
            if (AppDataSource.getInstance().getBlackClickTime() == 0L) {
                AppDataSource.getInstance().setBlackClickTime(System.currentTimeMillis())
            }
            if (System.currentTimeMillis() - AppDataSource.getInstance().getBlackClickTime() < days * 24 * 60 * 60 * 1000L) {
                return true
            }
        }
        return false
    }

    /**
     * Both counters are read through UserActivityTracker using the preference keys of the given
     * slot.
     */
    private suspend fun fetchFailCount(adKey: Int): Int = UserActivityTracker.checkRateCountAndTime(getFailCountKey(adKey), getFailTimeKey(adKey))
    private suspend fun fetchClickCount(adKey: Int): Int = UserActivityTracker.checkCountAndTime(getClickCountKey(adKey), getClickTimeKey(adKey))

    /**
     * Runs on an IO coroutine, so both the failure callback and the listener can be called off the
     * main thread.
     */
    fun loadInterstitial(activity: Activity, adKey: Int, listener: MaxAdListener?, failureCallback: (() -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            fetchFailCount(adKey)
            fetchClickCount(adKey)
            val adUnitId = getAdUnitId(adKey)
            // Ten or more recorded failures, four or more recorded clicks, or a blocked user stops
            // the load before any ad is created.
            if (fetchFailCount(adKey) >= 10 || fetchClickCount(adKey) >= 4 ||
                isUserBlocked()
            ) {
                failureCallback?.invoke()
                return@launch
            }
            val interstitialAd = MaxInterstitialAd(adUnitId, activity)
            interstitialAd.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // The load time is stored before the ad enters the map, because isAdReady and
                    // clearExpiredAds measure an ad's age from this time.
                    IndexIconStore.setLoadAdTime(adKey, System.currentTimeMillis())
                    ads.put(adKey, interstitialAd)
                    listener?.onAdLoaded(ad)
                }
                // The caller's listener receives only load results from here; the other events
                // stop at this listener.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    // A failed load empties the slot and adds one to that slot's fail counter,
                    // which the ten-failure limit above reads.
                    ads[adKey] = null
                    incrementFailCount(adKey)
                    listener?.onAdLoadFailed(adUnitId, error)
                }
                override fun onAdDisplayed(ad: MaxAd) {
                }
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                }
                override fun onAdClicked(ad: MaxAd) {
                }
                override fun onAdHidden(ad: MaxAd) {
                }
            })
            interstitialAd.loadAd()
        }
    }

    fun incrementFailCount(adKey: Int, count: Int = 1) {
        UserActivityTracker.addCountAndTime(count, getFailCountKey(adKey), getFailTimeKey(adKey))
    }

    fun getFailCountKey(adKey: Int): Preferences.Key<Int> {
        // Any key other than the two slots falls back to the primary slot's keys, so such keys
        // share its counters; the three functions below follow the same rule.
        return if (adKey == primaryAdKey) failCountKey else if (adKey == secondaryAdKey) failCount2Key else failCountKey
    }

    fun getFailTimeKey(adKey: Int): Preferences.Key<Long> {
        return if (adKey == primaryAdKey) failTimeKey else if (adKey == secondaryAdKey) failTime2Key else failTimeKey
    }

    fun getClickCountKey(adKey: Int): Preferences.Key<Int> {
        return if (adKey == primaryAdKey) clickCountKey else if (adKey == secondaryAdKey) clickCount2Key else clickCountKey
    }

    fun getClickTimeKey(adKey: Int): Preferences.Key<Long> {
        return if (adKey == primaryAdKey) clickTimeKey else if (adKey == secondaryAdKey) clickTime2Key else clickTimeKey
    }

    /**
     * Unlike destroyAd, this removes the slot keys from the map and starts no reload; a key comes
     * back only when an ad loads successfully.
     */
    fun destroyAll() {
        for ((adKey, ad) in ads) {
            if (ad != null) {
                try {
                    ad.setListener(null)
                    IndexIconStore.removeLoadAdTime(adKey)
                } catch (e: Exception) {
                }
            }
        }
        ads.clear()
        canLoad.set(true)
    }

    fun isAdReady(adKey: Int): Boolean {
        val currentTime = System.currentTimeMillis()
        // Drops an ad held for more than 3,600,000 ms, then reports whether the slot still holds
        // an ad; it does not check isReady.
        if (ads[adKey] != null && currentTime - IndexIconStore.getLoadAdTime(adKey) > 60 * 60 * 1000) {
            ads[adKey] = null
            IndexIconStore.removeLoadAdTime(adKey)
        }
        return ads[adKey] != null
    }

    fun loadAd(
        activity: Activity,
        adKey: Int,
        adScene: String,
        location: String,
        adUnit: String,
        loadFailCallBack: (() -> Unit)?,
        listener: MaxAdListener?,
        continueAction: (() -> Unit)?,
        failCallback: (() -> Unit)?
    ) {
        // Fast path: a ready ad in the requested slot is shown at once, with the caller's listener
        // attached if one was given.
        if (ads[adKey] != null && ads[adKey]!!.isReady) {
            listener?.let { ads[adKey]?.setListener(it) }
            ads[adKey]?.showAd()
            canLoad.compareAndSet(true, false)
            return
        }
        // A true result guarantees that some slot holds a ready ad under an hour old, which is
        // then shown; the final return stops a new load from starting.
        if (clearExpiredAds()) {
            for ((_, ad) in ads) {
                if (ad != null && ad.isReady) {
                    listener?.let { ad.setListener(it) }
                    ad.showAd()
                    canLoad.compareAndSet(true, false)
                    return
                }
            }
            return
        }
        // Start time used to measure how long the fresh load took.
        val time = System.currentTimeMillis()
        isLoading.set(true)
        loadInterstitial(activity, adKey, object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                val now = System.currentTimeMillis()
                // If the timer has already cleared the flag, the late ad stays cached in its slot
                // and is not shown.
                if (!isLoading.get()) {
                    return
                }
                when (adKey) {
                    getPrimaryKey() -> {}
                    getSecondaryKey() -> {}
                    else -> {}
                }
                // A load slower than 6 s, for example 7,000 ms, runs continueAction instead of
                // showing the ad; faster loads show the ad that the inner listener has already put
                // in the slot.
                if (now - time > 6000L) {
                    continueAction?.invoke()
                } else {
                    if (listener != null) {
                        ads[adKey]?.setListener(listener)
                    }
                    ads[adKey]?.showAd()
                }
                isLoading.set(false)
            }
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                ads[adKey] = null
                // Error code -5001 goes to failCallback; every other error is passed to the
                // caller's listener.
                if (error.code == -5001) {
                    failCallback?.invoke()
                } else {
                    listener?.onAdLoadFailed(adUnitId, error)
                }
                isLoading.set(false)
            }
            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
        }, {
            destroyAfter(adKey, activity, loadFailCallBack, this@AppLovinAdsRepository)
        })
        // Stop waiting for the ad if it is still loading after four seconds
        GlobalScope.launch(Dispatchers.IO) {
            delay(4000L)
            if (isLoading.get()) {
                continueAction?.invoke()
                isLoading.set(false)
            }
        }
    }

    fun getAdUnitId(adKey: Int): String {
        // Any key other than the two slots falls back to the primary slot's unit ID.
        return when (adKey) {
            primaryAdKey -> {
                "61b6429ad0728069"
            }
            secondaryAdKey -> {
                "dfa4f5911bf75fdd"
            }
            else -> {
                "61b6429ad0728069"
            }
        }
    }
}
