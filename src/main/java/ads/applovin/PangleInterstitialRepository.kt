/*
 * Keeps Pangle interstitial ads for three scene ids in a shared in-memory cache and decides when
 * one may be loaded or shown. loadAd checks SDK init, per-scene fail and click counters kept
 * through UserActivityTracker, and a server-side blocked-user config. It then asks the SDK for an
 * ad whose listener fills the cache and stamps the load time in IndexIconStore. showAd shows the
 * scene's cached ad at once, else any fresh cached ad, else starts a load that it shows only while
 * the shared isLoading flag is still set, with a 4 second timer that may give up first. Entries
 * older than an hour are dropped by isAdAvailable and hasValidCachedAd.
 */
package ads.applovin

import android.app.Activity
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.datasource.AppDataSource
import ads.mediation.UserActivityTracker
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class PangleInterstitialRepository {

    /**
     * Returns true only when the device's GAID hash is in the config's user set and the block
     * period has not ended; an empty GAID, a switched-off config or a missed hash all give false.
     * Example: days = 3 and a first hit at time T blocks until T + 259,200,000 ms.
     */
    fun isBlockedUser(): Boolean {
        val gaid = AppDataSource.getInstance().getGaid()
        if (TextUtils.isEmpty(gaid)) return false

        // 1) 服务端开关：关闭该功能
        val cfg = AppDataSource.getInstance().getBlackUserAdConfig()
        // A config whose switch is off disables the feature, so no user is blocked.
        if (cfg != null && !cfg.`switch`) return false
        // 2) 用户命中哈希集合
        val key = gaid.hashCode().toString()
        // A null config or null userSet counts as no hit, so the user is not blocked.
        val hit = (cfg?.userSet?.contains(key) == true)
        if (!hit) return false
        // 3) 天数控制：-1 代表永久
        val days = cfg?.days ?: -1
        if (days < 0) return true
        // 4) 从首次命中时记录的时间起算
        val now = System.currentTimeMillis()
        // The stored start time is zero until the first hit, which writes the current time so
        // later calls count from that same moment.
        var start = AppDataSource.getInstance().getBlackClickTime()
        if (start == 0L) {
            start = now
            AppDataSource.getInstance().setBlackClickTime(start)
        }
        // days * 24 stays an Int, and the 3600_000L factor makes the product Long, so 30 days
        // gives 2,592,000,000 ms without Int overflow.
        val endThreshold = start + days * 24 * 3600_000L
        return now < endThreshold
    }


    companion object {
        /**
         * A scene id selects which ad unit and which set of DataStore counter keys a call uses.
         */
        val sceneIdFirst =111
        val sceneIdSecond =121
        val sceneIdThird =131
        /**
         * Each scene has its own fail count/time and click count/time keys; ids other than the
         * three fall back to the first scene's set.
         */
        private val failCountSpec = intPreferencesKey("pangle_interstitial_fail_count")
        private val failTimeSpec = longPreferencesKey("pangle_interstitial_fail_time")
        private val clickCountSpec = intPreferencesKey("pangle_interstitial_click_count")
        private val clickTimeSpec = longPreferencesKey("pangle_interstitial_click_time")

        private val failCountSpec2 = intPreferencesKey("pangle_interstitial_fail_count2")
        private val failTimeSpec2 = longPreferencesKey("pangle_interstitial_fail_time2")
        private val clickCountSpec2 = intPreferencesKey("pangle_interstitial_click_count2")
        private val clickTimeSpec2 = longPreferencesKey("pangle_interstitial_click_time2")

        private val failCountSpec3 = intPreferencesKey("pangle_interstitial_fail_count3")
        private val failTimeSpec3 = longPreferencesKey("pangle_interstitial_fail_time3")
        private val clickCountSpec3 = intPreferencesKey("pangle_interstitial_click_count3")
        private val clickTimeSpec3 = longPreferencesKey("pangle_interstitial_click_time3")

        private val tag = "PangleAdsRepository"
        /**
         * Created lazily, checked before and again inside the class lock.
         */
        private var instance: PangleInterstitialRepository? = null
        
        // 缓存PangleAds实例
        private var adCache: HashMap<Int, PAGInterstitialAd?>? = HashMap<Int, PAGInterstitialAd?>().apply {
            // Only the first two scene ids are pre-seeded with null; other ids get entries when a
            // load result arrives.
            put(sceneIdFirst,null)
            put(sceneIdSecond,null)
        }

        fun getInstance(): PangleInterstitialRepository {
            if (instance == null) {
                synchronized(PangleInterstitialRepository::class.java) {
                    if (instance == null) {
                        instance = PangleInterstitialRepository()
                    }
                }
            }
            return instance!!
        }
    }

    // 销毁方法
    fun recycle() {
        // 清理缓存的广告实例
        adCache?.forEach { (id, ad) ->
            if (ad != null) {
                // 新版SDK中PangleInterstitialAd不需要调用destroy方法
                IndexIconStore.removeLoadAdTime(id)
            }
        }
        // Load timestamps are removed only for scenes holding an ad; the map is then emptied, null
        // entries included, and ready reset to true.
        adCache?.clear()
        ready.set(true)
    }

    /**
     * Maps a scene id to its DataStore key; unknown ids share the first scene's keys, so their
     * counts add to scene 111's.
     */
    fun getFailCountKey(id: Int) =
        when (id) {
            sceneIdFirst -> failCountSpec
            sceneIdSecond -> failCountSpec2
            sceneIdThird -> failCountSpec3
            else -> failCountSpec
        }
    fun getFailTimeKey(id: Int) =
        when (id) {
            sceneIdFirst -> failTimeSpec
            sceneIdSecond -> failTimeSpec2
            sceneIdThird -> failTimeSpec3
            else -> failTimeSpec
        }
    fun getClickCountKey(id: Int) =
        when (id) {
            sceneIdFirst -> clickCountSpec
            sceneIdSecond -> clickCountSpec2
            sceneIdThird -> clickCountSpec3
            else -> clickCountSpec
        }
    fun getClickTimeKey(id: Int) =
        when (id) {
            sceneIdFirst -> clickTimeSpec
            sceneIdSecond -> clickTimeSpec2
            sceneIdThird -> clickTimeSpec3
            else -> clickTimeSpec
        }

    /**
     * Adds i (default 1) to the scene's fail counter together with its time key; the load error
     * listener calls this once per failed load.
     */
    fun setFailCount(id: Int , i: Int = 1) {
        UserActivityTracker.addCountAndTime(i, getFailCountKey(id), getFailTimeKey(id))
    }

    /**
     * Fail count is read through checkRateCountAndTime while clicks use checkCountAndTime; both
     * receive the scene's count key and its paired time key.
     */
    private suspend fun getFailCountSuspend(id: Int): Int {
        return UserActivityTracker.checkRateCountAndTime(
            getFailCountKey(id), getFailTimeKey(id),
        )
    }

    private suspend fun getClickCount(id: Int): Int {
        return UserActivityTracker.checkCountAndTime(getClickCountKey(id), getClickTimeKey(id))
    }

    /** 获取广告单元ID */
    fun getAdUnitId(id: Int): String = when (id) {
        // Each known scene maps to its own ad unit string; any other id reuses the first.
        sceneIdFirst -> "your_pangle_interstitial_id_1"
        sceneIdSecond -> "your_pangle_interstitial_id_2"
        sceneIdThird -> "your_pangle_interstitial_id_3"
        else -> "your_pangle_interstitial_id_1"
    }

    /**
     * Drops the scene's cached ad and load time, sets ready back to true if it was false, and
     * immediately starts a fresh load with no callbacks.
     */
    fun releaseAd(id: Int) {
        if (adCache?.get(id) != null) {
            // 新版SDK中PangleInterstitialAd不需要调用destroy方法
        }
        adCache?.remove(id)
        IndexIconStore.removeLoadAdTime(id)
        ready.compareAndSet(false, true)
        loadAd(id, null, null)
    }

    /**
     * ready is set false when an ad is shown and true again by recycle and releaseAd.
     */
    private var ready = AtomicBoolean(true)
    /**
     * 主动加载广告，带频控检查
     */
    fun loadAd(id: Int, adLoadCallback: PAGInterstitialAdLoadListener?, notLoadCallback: (() -> Unit)?) {
        // Without SDK init the not-load callback runs at once on the caller's thread; otherwise
        // the checks and that callback run later on an IO coroutine.
        if (!DNSApplication.pangleInitialized.get()) {
            notLoadCallback?.invoke()
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            // 先各读取一次计数，再做频控判断
            getFailCount(id)
            getMaxClickCount(id)
            // Loading is refused at 10 or more recorded failures, 5 or more counted clicks, or a
            // blocked user; a fail count of 9 still loads, 10 stops it.
            if (getFailCount(id) >= 10 || getMaxClickCount(id) >= 5 || isBlockedUser()) {
                // 达到频控限制，不发起广告
                notLoadCallback?.invoke()
                return@launch
            }

            // 创建请求对象和回调并发起加载
            val request = PAGInterstitialRequest()
            val adUnitId = getAdUnitId(id)
            // Success stores the ad with a timestamp used by the one-hour expiry checks; failure
            // stores null, bumps the fail counter and forwards the error.
            val loadListener = object : PAGInterstitialAdLoadListener {
                override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
                    adCache?.put(id, interstitialAd)
                    IndexIconStore.setLoadAdTime(id, System.currentTimeMillis())
                }

                override fun onError(errCode: Int, message: String) {
                    // 1. 标记为加载失败
                    adCache?.put(id, null)
                    // 2. 更新失败计数
                    setFailCount(id)
                    // 3. 通知加载失败
                    adLoadCallback?.onError(errCode, message)
                }
            }
            PAGInterstitialAd.loadAd(adUnitId, request, loadListener)
        }
    }

    /**
     * Scans all scenes and returns true at the first non-null ad loaded less than an hour ago;
     * stale ads met before it are cleared on the way, so a call can empty entries even when it
     * returns true.
     */
    fun hasValidCachedAd(): Boolean {
        adCache?.forEach {
            if (it.value != null) {
                // 检查广告是否在有效期内（1小时）
                val currentTime = System.currentTimeMillis()
                // Example: an ad loaded 59 minutes ago passes, one loaded 61 minutes ago is
                // cleared.
                if (currentTime - IndexIconStore.getLoadAdTime(it.key) < 60 * 60 * 1000) {
                    return true
                } else {
                    // 清理过期缓存
                    adCache?.put(it.key,null)
                    IndexIconStore.removeLoadAdTime(it.key)
                }
            }
        }

        return false

    }


    /**
     * 检查广告是否可用：缓存超过1小时则清空缓存
     */
    fun isAdAvailable(id: Int): Boolean {
        // Expiry here uses a strict greater-than, so an ad exactly one hour old stays available,
        // whereas hasValidCachedAd treats it as expired.
        if (adCache?.get(id) != null) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - IndexIconStore.getLoadAdTime(id) > 60 * 60 * 1000L) {
                adCache?.put(id, null)
                IndexIconStore.removeLoadAdTime(id)
            }
        }
        return adCache?.get(id) != null
    }

    private suspend fun getMaxClickCount(id: Int): Int = getClickCount(id)
    private suspend fun getFailCount(id: Int): Int = getFailCountSuspend(id)


    /**
     * Shared across scenes: set when showAd starts its own load and cleared by whichever comes
     * first of load result, load error, the 4 second timer or dismissAd.
     */
    val isLoading = AtomicBoolean(false)
    /**
     * 显示广告的方法
     *  广告还没加载好如何处理
     *  广告有多个展示机会时，1次展示之后，需要判断是否还有展示机会 和 广告是否可用，如果可用就不需要重新加载了
     *  如果在广告SDK外部触发显示广告，是否会有多线程问题
     *  广告展示异常
     *  广告有多个展示机会，可以再次展示
     * @param activity 展示广告的Activity
     * @param callback 广告展示状态回调
     * @param adNotShowCallback 未展示广告时回调
     * @param loadFailedCallback 加载失败（错误码20001）时回调
     */
    fun showAd(
        activity: Activity,
        id: Int,
        adScene: String,
        location: String,
        adUnit: String,
        callback: PAGInterstitialAdInteractionListener?,
        adNotShowCallback: (() -> Unit)?,
        loadFailedCallback: (() -> Unit)?
    ) {
        // 聚合SDK未 init 就不展示广告
        if (!DNSApplication.pangleInitialized.get()) {
            adNotShowCallback?.invoke()
            return
        }

        // 1. 检查是否有缓存的广告
        if (adCache?.get(id) != null) {
            // 重置 isReady 标志
            ready.compareAndSet(true, false)
            // 使用保存的回调更新广告的回调
            if (callback != null) {
                // The interaction listener is attached before show so it receives this showing's
                // events.
                adCache?.get(id)?.setAdInteractionListener(callback)
            }
            adCache?.get(id)?.show(activity)

            // The shown ad stays in the cache; nothing in this branch removes it.
            return
        }

        // 2. 如果没有缓存，检查是否有其他可用缓存
        if (!hasValidCachedAd()) {

            // 标记为加载中
            val loadStartTime = System.currentTimeMillis()
            isLoading.set(true)

            // 创建一个包装回调，确保在加载完成后能通知
            val wrappedCallback = object : PAGInterstitialAdLoadListener {
                override fun onAdLoaded(ad: PAGInterstitialAd?) {
                    val currentTime = System.currentTimeMillis()
                    // 更新缓存
                    adCache?.put(id, ad)
                    IndexIconStore.setLoadAdTime(id, currentTime)

                    // Only a result that arrives while isLoading is still set is acted on; once
                    // the timer has cleared it, the ad is just kept in the cache.
                    if (isLoading.get()) {
                        // Example: a load started at T that finishes at T+3000 is shown if the
                        // flag is still set, one finishing at T+7000 is reported as not shown.
                        if (currentTime - loadStartTime <= 6000) {
                            if (callback != null) {
                                adCache?.get(id)?.setAdInteractionListener(callback)
                            }
                            adCache?.get(id)?.show(activity)
                        } else {
                           
                            adNotShowCallback?.invoke()
                        }
                        isLoading.set(false)
                    }
                }

                override fun onError(i: Int, s: String?) {
                    adCache?.put(id, null)

                    // Error code 20001 goes to loadFailedCallback; any other code calls the
                    // interaction listener's onAdDismissed instead.
                    if (i == 20001) {
                        loadFailedCallback?.invoke()
                    } else {
                        callback?.onAdDismissed()
                    }
                    isLoading.set(false)
                }
            }

            // 重新加载广告
            loadAd(id,wrappedCallback, {
                // If loadAd refuses to load (no SDK init, limits reached or blocked user),
                // dismissAd clears the entry, reports a dismissal and clears isLoading.
                dismissAd(id,callback,this)
            })
            // 添加超时处理（4秒后如果还没加载完成，就放弃）
            GlobalScope.launch(Dispatchers.IO) {
                // After 4 seconds a still-set isLoading means no result yet: the caller is told
                // the ad was not shown and the flag is cleared, so a later result is only cached.
                delay(4000L)
                if (isLoading.get()) {
                    adNotShowCallback?.invoke()
                    isLoading.set(false)
                }
            }

            return
        }

        // 5. 如果有缓存的广告，使用第一个可用缓存
        val cached = adCache?.entries?.firstOrNull { it.value != null } ?: return
        if (callback != null) {
            cached.value?.setAdInteractionListener(callback)
        }
        cached.value?.show(activity)
        // Unlike the first branch, ready is cleared after show rather than before.
        ready.compareAndSet(true, false)
    }

    /**
     * Used as showAd's not-load path; repository receives the outer instance, since this inside
     * that lambda refers to the repository.
     */
    private fun dismissAd(
        id: Int,
        callback: PAGInterstitialAdInteractionListener?,
        repository: PangleInterstitialRepository
    ) {
        adCache?.put(id, null)
        callback?.onAdDismissed()
        repository.isLoading.set(false)
    }
}
