/*
 * Loads, caches and displays one AppLovin MAX native ad in a ConstraintLayout container, and
 * reuses the loaded ad view until it is older than 70 minutes. The loaded ad and its view live in
 * companion fields, so every instance, including the one from getInstance, shares one cache. The
 * load timestamp is stored through IndexIconStore under cacheKey. Both showNativeAd and
 * preloadNativeAd check isAdBlocked first, then isCacheValid, and only on a miss create a new
 * loader whose listener destroys and replaces the previous ad. Click, request and view events go
 * to AdEventLogger.
 */
package ads.applovin

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.entity.BlackUserAdConfig
import ads.analytics.AdEventLogger
import ads.mediation.AppUtils

// AppLovin原生广告缓存，避免重复加载
class NativeAdCache {

    /**
     * Age is measured from the timestamp saved on the last successful load. After 70 minutes (70 *
     * 60 * 1000 = 4,200,000 ms) the cached ad and view are dropped even if present. Otherwise the
     * cache counts as valid only when both the ad and its view are non-null, so a load that
     * delivered a null view never counts as cached.
     */
    fun isCacheValid(): Boolean {
        if (System.currentTimeMillis() - IndexIconStore
                .getLoadAdTime(cacheKey) > 70 * 60 * 1000L
        ) {
            // Clearing here makes the caller see a miss and start a new load.
            clearCache()
            return false
        }
        return cachedAd != null && cachedView != null
    }

    /**
     * Shows the cached view at once when it is valid; otherwise it loads a new ad and shows it
     * from the listener. onDone runs only when the user is blocked or the load fails; a successful
     * display does not call it.
     */
    fun showNativeAd(
        context: Context,
        nativeAdContainer: ConstraintLayout,
        onDone: (() -> Unit)?
    ) {
        if (isAdBlocked()) {
            onDone?.invoke()
            return
        }
        // 检查缓存是否有效
        if (isCacheValid()) {
            Log.d(tag) { cacheHitLog() }
            nativeAdContainer.removeAllViews()
            nativeAdContainer.layoutParams.height = AppUtils.dpToPx(250f)
            (cachedView?.parent as? ViewGroup)?.removeView(cachedView)
            nativeAdContainer.addView(cachedView)
            // 监听广告容器的可见性变化，在真正可见后再上报展示事件
            nativeAdContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself on the first layout pass, so the view event is
                // logged at most once per show. If the container is hidden or has zero height at
                // that moment, no view event is logged for this show.
                override fun onGlobalLayout() {
                    // 确保只执行一次
                    nativeAdContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // 检查容器是否真正可见
                    if (nativeAdContainer.visibility == View.VISIBLE && nativeAdContainer.height > 0) {
                        AdEventLogger.logAdView(
                            "applovin",
                            "native",
                            "op_native",
                            "connect",
                            "success"
                        )
                        Log.d(tag) { visibleText() }
                    }
                }

                private fun visibleText(): String = "AppLovin原生广告真正可见，已上报展示事件"
            })

            return
        }
        // 缓存无效，重新加载
        Log.d(tag) { cacheMissReloadLog() }
        // A new loader is created on each call, and its listener captures this call's container
        // and onDone.
        val preloadNativeAd = MaxNativeAdLoader("8a2dbb39a96de78d", context)
        preloadNativeAd.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd) {
                AdEventLogger.logAdClick("applovin", "native", "op_native", "connect", "success")
            }

            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                Log.d(tag) { nativeAdLoadedText() }
                // 销毁旧广告
                if (cachedAd != null) {
                    // The previous ad is destroyed through this new loader before the shared
                    // reference is overwritten, so the cache holds one ad at a time.
                    preloadNativeAd.destroy(cachedAd!!)
                }
                // 缓存广告和View
                cachedAd = ad
                cachedView = nativeAdView
                // 显示广告
                nativeAdContainer.removeAllViews()
                nativeAdContainer.layoutParams.height = AppUtils.dpToPx(250f)
                nativeAdContainer.addView(nativeAdView)
                AdEventLogger.logAdRequest("applovin", "native", "op_native", "connect", "success")

                // 监听广告容器的可见性变化，在真正可见后再上报展示事件
                nativeAdContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // 确保只执行一次
                        nativeAdContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // 检查容器是否真正可见
                        if (nativeAdContainer.visibility == View.VISIBLE && nativeAdContainer.height > 0) {
                            AdEventLogger.logAdView(
                                "applovin",
                                "native",
                                "op_native",
                                "connect",
                                "success"
                            )
                            Log.d(tag) { visibleText() }
                        }
                    }

                    private fun visibleText(): String = "AppLovin原生广告真正可见，已上报展示事件"
                })


                // 记录加载时间
                IndexIconStore.setLoadAdTime(getCacheKey(), System.currentTimeMillis())
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                Log.d(tag) { loadFailedText(error) }
                AdEventLogger.logAdRequest(
                    "applovin",
                    "native",
                    "op_native",
                    "connect",
                    "failed",
                    error.code.toString()
                )

                // Every branch ends in onDone, so the caller moves on whatever the error code is.
                // The branches differ only in their log text.
                when (error.code) {
                    204 -> {
                        // 无填充是正常现象
                        Log.d(tag) { noFillText() }
                        onDone?.invoke()
                    }

                    -5001 -> {
                        // -5001：广告加载失败，尝试下一个平台
                        Log.d(tag) { loadFailedTryNext() }
                        onDone?.invoke()
                    }

                    else -> {
                        Log.d(tag) { otherErrorText(error) }
                        onDone?.invoke()
                    }
                }
            }

            private fun nativeAdLoadedText(): String = "onNativeAdLoaded~~~"
            private fun loadFailedText(e: MaxError): String =
                "onNativeAdLoadFailed~" + e.code + " message=" + e.message

            private fun noFillText(): String = "AppLovin原生广告无填充，尝试下一个平台"
            private fun loadFailedTryNext(): String = "AppLovin原生广告加载失败，尝试下一个平台"
            private fun otherErrorText(e: MaxError): String =
                "AppLovin原生广告其他错误(" + e.code + ")，尝试下一个平台"
        })
        Log.d(tag) { showNativeAdsLog() }

        // The result arrives through the listener set above, which is why the listener is attached
        // before loadAd starts the request.
        preloadNativeAd.loadAd()
    }

    /**
     * Fills the shared cache without touching any view, so a later showNativeAd can hit. A valid
     * cache returns at once without calling onDone, and a successful load does not call it either;
     * only a block or a failed load does.
     */
    fun preloadNativeAd(
        context: Context,
        onDone: (() -> Unit)?
    ) {
        if (isAdBlocked()) {
            onDone?.invoke()
            return
        }
        // 优先检查缓存
        if (isCacheValid()) {
            return
        }
        Log.d(tag) { cacheMissLoadLog() }

        // 缓存无效，加载新广告
        val preloadNativeAd = MaxNativeAdLoader("8a2dbb39a96de78d", context)
        preloadNativeAd.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd) {
                AdEventLogger.logAdClick("applovin", "native", "op_native", "connect", "success")
            }

            override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
                Log.d(tag) { nativeAdLoadedText() }
                // 销毁旧广告
                if (cachedAd != null) {
                    // The old ad is destroyed before replacement, as in showNativeAd.
                    preloadNativeAd.destroy(cachedAd!!)
                }

                // 缓存新广告
                cachedAd = ad
                // The view may be null; isCacheValid then keeps reporting a miss until a load
                // supplies a view.
                cachedView = view
                AdEventLogger.logAdRequest("applovin", "native", "op_native", "connect", "success")

                // 记录加载时间
                saveLoadTime(System.currentTimeMillis())
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                Log.d(tag) { loadFailedDetail(error) }
                AdEventLogger.logAdRequest(
                    "applovin",
                    "native",
                    "op_native",
                    "connect",
                    "failed",
                    error.code.toString()
                )

                // Every code leads to the same outcome as in showNativeAd: log, then onDone.
                when (error.code) {
                    -5001 -> {
                        // -5001：广告加载失败，尝试下一个平台
                        Log.d(tag) { loadFailedTryNext() }
                        onDone?.invoke()
                    }

                    204 -> {
                        // 无填充是正常现象
                        Log.d(tag) { noFillNormalText() }
                        onDone?.invoke()
                    }

                    else -> {
                        Log.d(tag) { otherErrorTryNext() }
                        onDone?.invoke()
                    }
                }
            }

            private fun nativeAdLoadedText(): String = "onNativeAdLoaded~~~"
            private fun loadFailedDetail(e: MaxError): String =
                "AppLovin原生广告加载失败~错误码:" + e.code + ", 消息:" + e.message

            private fun loadFailedTryNext(): String = "AppLovin原生广告加载失败，尝试下一个平台"
            private fun noFillNormalText(): String = "AppLovin原生广告无填充，这是正常现象，尝试下一个平台"
            private fun otherErrorTryNext(): String = "AppLovin原生广告其他错误，尝试下一个平台"
        })
        Log.d(tag) { loadNativeAdsLog() }
        preloadNativeAd.loadAd()
    }

    /**
     * Only drops the two references; destroy is not called here.
     */
    fun clearCache() {
        cachedAd = null
        cachedView = null
    }

    companion object {
        private var instance: NativeAdCache? = null
        private const val cacheKey: Int = 122
        private const val tag: String = "AppLovinNativeAdsRepository"


        /**
         * These are held in the companion, so the cached ad is shared across all NativeAdCache
         * instances and outlives any one container.
         */
        var cachedAd: MaxAd? = null
        var cachedView: MaxNativeAdView? = null

        /**
         * The check outside the lock skips locking once the instance is set. The second check
         * inside the lock stops two threads that both saw null from each creating an instance.
         */
        fun getInstance(): NativeAdCache {
            if (instance == null) {
                synchronized(NativeAdCache::class.java) {
                    if (instance == null) {
                        instance = NativeAdCache()
                    }
                }
            }
            return instance!!
        }

        /**
         * Exposes the key used for the timestamp written in showNativeAd. saveLoadTime writes
         * under the same key, so both load paths age the same cache entry.
         */
        fun getCacheKey(): Int = cacheKey

        private fun cacheHitLog(): String = "原生广告缓存，使用缓存~"
        private fun cacheMissReloadLog(): String = "没有原生广告缓存，重新加载~"
        private fun cacheMissLoadLog(): String = "没有原生广告缓存，加载缓存~"
        private fun loadNativeAdsLog(): String = "showNativeAds~~~"
        private fun showNativeAdsLog(): String = "showNativeAds~~~"
    }

    // 判断广告是否被拉黑
    fun isAdBlocked(): Boolean {
        // Without a GAID nobody is treated as blocked.
        val gaid: String? = AppDataSource.getInstance().getGaid()
        // gaid为空时直接返回false
        if (TextUtils.isEmpty(gaid)) {
            return false
        }
        val userAdConfig: BlackUserAdConfig? =
            AppDataSource.getInstance().getBlackUserAdConfig()
        // When the blacklist config exists but its switch is off, the feature is disabled and no
        // user is blocked.
        if (userAdConfig != null && !userAdConfig.switch) {
            return false
        }
        // The blacklist is matched against the string form of the GAID's hashCode, not the raw id.
        // A missing config, a null set or an unlisted hash leaves isInBlackList false, and the
        // method returns false.
        val set = userAdConfig?.userSet
        val isInBlackList =
            userAdConfig != null && set != null && set.contains(gaid.hashCode().toString())

        if (isInBlackList) {
            // A negative days value blocks for good. Otherwise the block window starts at the
            // first check that finds the user listed, because a stored click time of 0 is replaced
            // with now. For example, with days = 3 the user stays blocked while less than
            // 259,200,000 ms have passed since that time; after that the method returns false.
            val days = if (userAdConfig != null) userAdConfig.days else -1
            if (days < 0) return true
            val clickVal = AppDataSource.getInstance().getBlackClickTime()
            if (clickVal == 0L) {
                AppDataSource.getInstance().setBlackClickTime(System.currentTimeMillis())
            }
            // 按 Long 计算天数对应的毫秒数，避免 Int 溢出
            if (System.currentTimeMillis() - AppDataSource.getInstance()
                    .getBlackClickTime() < days * 24 * 60 * 60 * 1000L
            ) return true
        }
        return false
    }

    /**
     * Stores the load timestamp under cacheKey, which isCacheValid reads back to age the cache.
     */
    fun saveLoadTime(currentTimeMillis: Long) {
        IndexIconStore.setLoadAdTime(cacheKey, currentTimeMillis)
    }
}
