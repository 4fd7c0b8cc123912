/*
 * Coordinates loading and display of interstitial, native and app-open ads across the AppLovin and
 * Pangle SDKs through one object whose state every flow shares. Each public load or show entry
 * point rebuilds the platforms list from the SDK initialisation flags. It then walks that list
 * with an index-based recursive helper, where a platform's failure callback moves to the next
 * entry and running past the end finishes the chain. The show flows for full-screen and native ads
 * wrap the caller's callback in a once-only timeout guard. When configured, they also wait for a
 * validated network through delayed retries on the main looper. A volatile fullScreenShowing flag
 * and three 10000 ms windows, for clicks, interstitial closes and app-open closes, decide which
 * full-screen ads may start.
 */
package ads.mediation

import ads.analytics.AdEventLogger
import ads.applovin.AppLovinAdsRepository
import ads.applovin.NativeAdCache
import ads.applovin.PangleInterstitialRepository
import ads.applovin.PangleNativeAdsRepository
import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.entity.SceneType
import com.tool.optimizer.dnschange.entity.ShowAdType
import java.util.ArrayList

/**
 * 广告管理器 - 统一管理多个广告平台
 */
object AdManager {

    /**
     * Set by markAppOpenClosed and cleared lazily by isAppOpenCloseProtected once 10000 ms have
     * passed since appOpenCloseTime, so the flag alone does not mean the window is still open.
     */
    @Volatile
    private var appOpenCloseProtected = false     // 开屏广告关闭保护期标记
    /**
     * Millisecond timestamp of the last accepted app-open close; markAppOpenClosed replaces it
     * only with a strictly larger value, so it never moves backwards.
     */
    private var appOpenCloseTime: Long = 0        // 开屏广告关闭时间戳
    /**
     * Interstitial counterpart of appOpenCloseProtected, set by markInterstitialClosed and cleared
     * by isInterstitialCloseProtected after its 10000 ms window.
     */
    @Volatile
    private var interstitialCloseProtected = false // 插屏广告关闭保护期标记
    private var interstitialCloseTime: Long = 0    // 插屏广告关闭时间戳

    // 当前可用的广告平台列表
    private var platforms: MutableList<ShowAdType> = ArrayList()
    /** 点击保护标记，true表示当前处于广告点击保护期内 */
    @Volatile
    private var clickProtectActive = false
    /**
     * Time of the last markAdClicked call; isClickProtected measures its 10000 ms window from
     * here, so each new click restarts the window.
     */
    private var clickTimeMillis: Long = 0

    /**
     * Set true just before the interstitial or app-open platform walk starts, and reset to false
     * inside that flow's timeout-guarded final callback; the native flows never touch it.
     */
    @Volatile
    private var fullScreenShowing = false  // 标记是否有全屏广告正在展示

    /**
     * Platform codes compared against ShowAdType.adType in every per-platform when; a value other
     * than 2 or 3 matches no branch, so the callback passed to that router is not invoked.
     */
    private const val PLATFORM_APPLOVIN = 3
    private const val PLATFORM_PANGLE = 2
    /**
     * Zeroed by resetAdIndex and clearPlatforms; the recursive walkers track their position
     * through their own index or adIndex parameter, which shadows this field.
     */
    private var index = 0

    /**
     * Values follow RetryConfig order: maxRetries, retryDelayMs, timeoutMs, needNetworkCheck. For
     * INTERSTITIAL the guard fires after 8000 ms, and an offline device gets a single 2000 ms wait
     * before the fallback runs. The show methods read these keys with !!, so a missing key throws
     * NullPointerException.
     */
    private val retryConfigs: Map<String, RetryConfig> = mapOf(
        "INTERSTITIAL" to RetryConfig(1, 2000L, 8000L, true),
        "NATIVE" to RetryConfig(2, 3000L, 12000L, true),
        "APP_OPEN" to RetryConfig(1, 1500L, 6000L, true)
    )

    /**
     * 检查是否可以展示全屏广告
     * @return true表示可以展示，false表示当前有全屏广告正在展示
     */
    fun canShowFullScreen(): Boolean {
        // Reads only the showing flag; the click and close protection windows are checked
        // separately in canShowAdsNow.
        val can = !fullScreenShowing
        val message = { "检查全屏广告展示权限: canShow=$can, currentState=$fullScreenShowing" }
        return can
    }

    /**
     * 设置全屏广告展示状态
     */
    fun setFullScreenShowing(showing: Boolean, adType: String) {
        // The previous value is kept only for the message; callers pair a true before a platform
        // walk with a false inside that flow's final callback.
        val oldState = fullScreenShowing
        fullScreenShowing = showing
        val message = { "全屏广告状态变更: $oldState -> $showing, 广告类型: $adType" }
    }

    /**
     * 公开的方法，允许其他类重置广告状态
     */
    fun resetFullScreenState(adType: String) {
        setFullScreenShowing(false, adType)
    }

    /**
     * 显示插屏广告
     */
    fun showAdsForType(
        activity: Activity,
        sceneType: SceneType,
        adScene: String,
        location: String,
        adUnit: String,
        callback: (() -> Unit)?
    ) {
        // Only the showing flag is checked here, unlike showAppOpenAd, which also honours the
        // click and close windows. A skipped ad still invokes the callback once, so the caller's
        // flow continues without an ad.
        if (!canShowFullScreen()) {
            val skipLog = { "开屏广告展示中，跳过插屏广告展示" }
            callback?.invoke()
            return
        }

        // 将场景编号转换为展示场景
        val mappedScene = when (adScene) {
            "1" -> "connect"
            "2" -> "disconnect"
            "3", "4" -> "switch servers"
            "5" -> "function back"
            "6" -> "connect Result"
            else -> adScene
        }
        // Numeric scene codes become the labels passed to the platform show calls. Both 3 and 4
        // map to the same label, and any other string, such as 7, passes through unchanged.
        val sceneLog = { "广告场景映射: $adScene -> $mappedScene" }

        val config = retryConfigs["INTERSTITIAL"]!!

        // Rebuilds the shared platforms list from the current SDK flags, so an SDK that finished
        // initialising since the last call is included; this also replaces the list that any
        // earlier, still pending walk indexes into.
        clearPlatforms()
        resetAdIndex()
        val startLog = { "开始显示插屏广告流程" }
        val sceneTypeLog = { "场景类型: $sceneType, 广告场景: $adScene" }
        val countLog = { "可用广告平台数: ${platforms.size}" }
        val configLog = { "重试配置: maxRetries=${config.maxRetries}, timeout=${config.timeoutMs}ms" }
        if (platforms.isNotEmpty()) {
            // The caller's callback is wrapped so it runs once, either when the platform walk
            // finishes or after 8000 ms. In both cases it first clears the showing flag, so an SDK
            // that never reports back cannot block later full-screen ads.
            val (finalCallback, timeoutHandler) = createTimeoutHandler(config.timeoutMs) {
                setFullScreenShowing(false, "插屏广告-超时重置")
                callback?.invoke()
            }

            // The timeout clock is already running, so retry delays count against it; with the
            // INTERSTITIAL values an offline device reaches the fallback after 2000 ms, and the
            // fallback runs the same once-only wrapper.
            if (config.needNetworkCheck) {
                // platforms.size is read when the retry callback runs, which may be after a delay,
                // so it reflects whatever list is current at that moment.
                retryLoad(
                    activity = activity,
                    scene = "INTERSTITIAL",
                    maxRetries = config.maxRetries,
                    delayMs = config.retryDelayMs,
                    callback = {
                        setFullScreenShowing(true, "插屏广告")
                        tryShowFullScreenPlatform(activity, sceneType, mappedScene, location, adUnit, finalCallback, 0, platforms.size)
                    },
                    fallback = { finalCallback() }
                )
                return
            }
            // Without a network check, the showing flag is raised and the walk starts at index 0
            // at once.
            setFullScreenShowing(true, "插屏广告")
            tryShowFullScreenPlatform(activity, sceneType, mappedScene, location, adUnit, finalCallback, 0, platforms.size)
            return
        }
        val noPlatformLog = { "没有可用的广告平台，直接执行回调" }
        // With no initialised SDK, the callback runs directly and the showing flag is left
        // untouched.
        callback?.invoke()
    }

    /**
     * 预加载插屏广告
     */
    fun loadAds(
        activity: Activity,
        sceneType: SceneType,
        location: String,
        adUnit: String
    ) {
        // 检查是否需要预加载
        if (!CacheStatusChecker.hasEnoughCache(sceneType)) {
            // Interstitial preloading goes ahead only when CacheStatusChecker.hasEnoughCache
            // returns true for this scene; otherwise nothing in this object changes.
            return
        }
        clearPlatforms()
        resetAdIndex()
        val loadLog = { "AdvertisementMange--loadAds${platforms.size}" }
        if (platforms.isEmpty()) {
            val noPlatformLog = { "没有可用的广告平台，无法加载插屏广告" }
            return
        }
        // Each platform's load is attempted in list order, and the next one is tried only when the
        // previous one reports failure through its callback.
        loadInterstitialFromIndex(activity, sceneType, location, adUnit, 0, platforms.size)
    }

    /**
     * 标记广告被点击，开启10秒保护期
     */
    fun markAdClicked() {
        // Each call restarts the 10000 ms window measured by isClickProtected; canShowAdsNow then
        // refuses app-open ads until that window ends.
        clickProtectActive = true
        clickTimeMillis = System.currentTimeMillis()
        val message = { "标记广告点击，开始保护期: 10000ms" }
    }

    /**
     * 标记开屏广告被关闭，开启10秒互斥保护期
     * 在开屏广告被关闭时调用
     */
    @Synchronized
    fun markAppOpenClosed() {
        // Synchronized on the AdManager object together with markInterstitialClosed. A timestamp
        // that is not strictly newer than the stored one, such as a second call in the same
        // millisecond, leaves the existing window unchanged.
        val currentTime = System.currentTimeMillis()
        if (currentTime > appOpenCloseTime) {  // 如果新的时间戳更大，才更新
            appOpenCloseProtected = true
            appOpenCloseTime = currentTime
            val message = { "标记开屏广告关闭，开始15秒互斥保护期 (时间戳: $currentTime)" }
        } else {
            val message = { "开屏广告保护期已存在，跳过重复设置 (当前: $currentTime, 已有: $appOpenCloseTime)" }
        }
    }

    /**
     * 标记插屏广告被关闭，开启10秒互斥保护期
     * 在插屏广告被关闭时调用
     */
    @Synchronized
    fun markInterstitialClosed() {
        // Same rule as markAppOpenClosed: only a strictly newer timestamp restarts the window that
        // isInterstitialCloseProtected reads.
        val currentTime = System.currentTimeMillis()
        if (currentTime > interstitialCloseTime) {  // 如果新的时间戳更大，才更新
            interstitialCloseProtected = true
            interstitialCloseTime = currentTime
            val message = { "标记插屏广告关闭，开始10秒互斥保护期 (时间戳: $currentTime)" }
        } else {
            val message = { "插屏广告保护期已存在，跳过重复设置 (当前: $currentTime, 已有: $interstitialCloseTime)" }
        }
    }

    /**
     * 清除原生广告缓存
     */
    fun clearAdCache() {
        val message = { "清除缓存广告~" }
        // Empties the AppLovin native cache and then the Pangle one; no other state in this object
        // changes.
        NativeAdCache.getInstance().clearCache()
        PangleNativeAdsRepository.getInstance().clearCacheAd()
    }

    /**
     * 展示APPLOVIN原生广告到指定容器
     * @param activity 当前Activity
     * @param nativeAdContainer 用于展示原生广告的容器
     * @param onShowFailed 展示失败或不可用时的回调
     */
    fun showApplovinNativeAd(
        activity: Activity,
        nativeAdContainer: ConstraintLayout,
        onShowFailed: (() -> Unit)?
    ) {
        // The container is emptied before the cached ad is shown, and a click event marked success
        // is logged before the show is attempted.
        try {
            // 清空容器中的现有内容
            nativeAdContainer.removeAllViews()

            AdEventLogger.logAdClick("applovin", "native", "op_native", "connect", "success")
            // The trailing lambda is the failure path: it logs a failed view and hands control
            // back through onShowFailed, which showNativeAdsFromIndex uses to move to the next
            // platform.
            NativeAdCache.getInstance().showNativeAd(activity, nativeAdContainer) {
                AdEventLogger.logAdView("applovin", "native", "op_native", "connect", "failed", "show_failed")
                onShowFailed?.invoke()
            }
        } catch (e: Exception) {
            // An exception from clearing or showing takes the same failure path, so the caller's
            // chain still moves on.
            val errorLog = { "showNativeApplovin异常: ${e.message}" }
            AdEventLogger.logAdView("applovin", "native", "op_native", "connect", "failed", "exception: ${e.message}")
            onShowFailed?.invoke()
        }
    }

    /**
     * 展示PANGLE原生广告到指定容器
     * @param activity 当前Activity
     * @param nativeAdContainer 用于展示原生广告的容器
     * @param onShowFailed 展示失败或不可用时的回调
     */
    fun showPangleNativeAd(
        activity: Activity,
        nativeAdContainer: ConstraintLayout,
        onShowFailed: (() -> Unit)?
    ) {
        // Mirrors showApplovinNativeAd for the Pangle repository, with the same event logging and
        // the same failure and exception paths.
        try {
            // 清空容器中的现有内容
            nativeAdContainer.removeAllViews()

            AdEventLogger.logAdClick("pangle", "native", "op_native", "connect", "success")
            PangleNativeAdsRepository.getInstance().showPanlgeNativeAds(activity, nativeAdContainer) {
                AdEventLogger.logAdView("pangle", "native", "op_native", "connect", "failed", "show_failed")
                onShowFailed?.invoke()
            }
        } catch (e: Exception) {
            val errorLog = { "showNativePangle异常: ${e.message}" }
            AdEventLogger.logAdView("pangle", "native", "op_native", "connect", "failed", "exception: ${e.message}")
            onShowFailed?.invoke()
        }
    }

    /**
     * 判断当前是否可以展示广告
     */
    fun canShowAdsNow(): Boolean {
        // 先检查是否来自通知栏点击
        if (isMainActivityAdPaused()) {
            val skipLog = { "来自通知栏操作，跳过广告展示" }
            // A paused MainActivity blocks ads before any other check runs, so expired protection
            // flags are not cleared on this path.
            return false
        }

        // All four checks run before they are combined. Each of the three protection checks clears
        // its own flag once its window has passed, so every call here also tidies expired state.
        val canShowFullScreen = canShowFullScreen()
        val isFullScreenProtected = isClickProtected()
        val isInterstitialProtected = isInterstitialCloseProtected()
        val isAppOpenProtected = isAppOpenCloseProtected()

        // Example: an interstitial closed 4000 ms ago makes isInterstitialProtected true, so the
        // result is false even when no ad is showing.
        val canShowAds = canShowFullScreen && !isFullScreenProtected && !isInterstitialProtected && !isAppOpenProtected

        if (isFullScreenProtected) {
            val message = { "广告跳转保护期内，跳过全屏广告展示" }
        }

        if (isInterstitialProtected) {
            val message = { "插屏广告关闭10秒内，跳过开屏广告展示" }
        }

        if (isAppOpenProtected) {
            val message = { "开屏广告关闭60秒内，跳过下次开屏广告展示" }
        }

        return canShowAds
    }

    /**
     * Only sets the field and does not rebuild platforms; each caller uses it right after
     * clearPlatforms, which has already zeroed the index.
     */
    fun resetAdIndex() {
        index = 0
        val message = { "重置广告提供商索引为0" }
    }

    /**
     * 按平台类型展示原生广告
     * @param adsType 广告平台类型
     * @param activity Activity上下文
     * @param nativeAdContainer 原生广告展示容器
     * @param callback 广告展示失败时的回调
     */
    fun showAdsForTypeNative(
        adsType: Int,
        activity: Activity,
        nativeAdContainer: ConstraintLayout,
        callback: (() -> Unit)?
    ) {
        val message = { "showNativeAdsForType AdvertisementMange--=$adsType" }
        // adsType 2 routes to Pangle and 3 to AppLovin. An uninitialised SDK calls callback at
        // once so the walker skips it, while any other value matches no branch and callback is
        // never invoked.
        when (adsType) {
            PLATFORM_PANGLE -> {
                if (DNSApplication.pangleInitialized.get()) {
                    val initLog = { "AdvertisementMange-----已经初始化pangle广告" }
                    showPangleNativeAd(activity, nativeAdContainer, callback)
                } else {
                    val notInitLog = { "AdvertisementMange-----不加载pangle广告" }
                    callback?.invoke()
                }
            }

            PLATFORM_APPLOVIN -> {
                if (DNSApplication.appLovinInitialized.get()) {
                    val initLog = { "AdvertisementMange-----已经初始化appLovin广告" }
                    showApplovinNativeAd(activity, nativeAdContainer, callback)
                } else {
                    val notInitLog = { "AdvertisementMange-----没有初始化不加载广告" }
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * 按平台类型预加载原生广告
     */
    fun loadNativeAdForType(adType: Int, activity: Activity, callback: (() -> Unit)?) {
        val message = { "loadNativeAdsForType AdvertisementMange--=$adType" }
        // Same routing as showAdsForTypeNative; here callback signals a failed or skipped load,
        // which loadNativeAdsFromIndex treats as the cue to try the next platform.
        when (adType) {
            PLATFORM_PANGLE -> {
                if (DNSApplication.pangleInitialized.get()) {
                    loadPangleNativeAd(activity, callback)
                } else {
                    callback?.invoke()
                }
            }

            PLATFORM_APPLOVIN -> {
                if (DNSApplication.appLovinInitialized.get()) {
                    val initLog = { "AdvertisementMange-----已经初始化加载广告" }
                    loadApplovinNativeAd(activity, callback)
                } else {
                    val notInitLog = { "AdvertisementMange-----没有初始化不加载广告" }
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Logs the request as success before loading. A second, failed request event is logged only if
     * the cache's failure lambda runs, and that lambda then invokes callback.
     */
    fun loadApplovinNativeAd(activity: Activity, callback: (() -> Unit)?) {
        AdEventLogger.logAdRequest("applovin", "native", "op_native", "connect", "success")
        NativeAdCache.getInstance().preloadNativeAd(activity) {
            AdEventLogger.logAdRequest("applovin", "native", "op_native", "connect", "failed", "load_failed")
            callback?.invoke()
        }
    }

    /**
     * Pangle counterpart of loadApplovinNativeAd with the same two-event logging.
     */
    fun loadPangleNativeAd(activity: Activity, callback: (() -> Unit)?) {
        AdEventLogger.logAdRequest("pangle", "native", "op_native", "connect", "success")
        PangleNativeAdsRepository.getInstance().loadPangleNativeAds(activity) {
            AdEventLogger.logAdRequest("pangle", "native", "op_native", "connect", "failed", "load_failed")
            callback?.invoke()
        }
    }

    /**
     * 预加载开屏广告
     * @param activity Activity上下文
     */
    fun loadAdsForType(activity: Activity) {
        // 检查是否需要预加载
        if (!CacheStatusChecker.canShowSplash()) {
            // App-open preloading goes ahead only when CacheStatusChecker.canShowSplash returns
            // true.
            return
        }
        clearPlatforms()
        resetAdIndex()
        val loadLog = { "AdvertisementMange--loadAdsAppOpen${platforms.size}" }
        if (platforms.isEmpty()) {
            val noPlatformLog = { "没有可用的广告平台，无法加载开屏广告" }
            return
        }
        // showAppOpenAdsFromIndex only loads app-open ads here, moving through the platforms
        // whenever a load fails.
        showAppOpenAdsFromIndex(activity, 0, platforms.size)
    }

    /**
     * 从后台恢复时显示开屏广告
     */
    fun showAppOpenAdOnReopen(activity: Activity, callback: (() -> Unit)?) {
        // Passes app_reopen, which showAppOpenAd maps to the same label it gives any unknown
        // scene.
        showAppOpenAd(activity, "app_reopen", callback)
    }

    /**
     * 显示开屏广告，适用于冷启动和从后台恢复
     * @param activity Activity上下文
     * @param scene 广告场景标识
     * @param callback 广告完成后的回调
     */
    fun showAppOpenAd(
        activity: Activity,
        scene: String,
        callback: (() -> Unit)?
    ) {
        // 检查是否有全屏广告展示，避免弹框互相覆盖
        if (!canShowAdsNow()) {
            // Unlike showAdsForType, all gates in canShowAdsNow apply here. A skipped ad still
            // invokes callback and does not start a new close window.
            val skipLog = { "全屏广告展示中或广告跳转保护期内，跳过开屏广告展示" }
            callback?.invoke()
            return
        }

        // 转换scene为展示场景
        val adScene: String = when (scene) {
            "cold_start" -> "cold start"
            "app_reopen" -> "app reopen"
            else -> "app reopen"
        }
        // Only cold_start gets its own label; app_reopen and every other value become app reopen.
        val sceneLog = { "开始显示开屏广告: scene=$scene, firebaseScene=$adScene" }

        val config = retryConfigs["APP_OPEN"]!!

        // 加载广告
        clearPlatforms()
        resetAdIndex()
        val startLog = { "开始显示开屏广告流程" }
        val countLog = { "可用广告平台数: ${platforms.size}" }
        val configLog = { "重试配置: maxRetries=${config.maxRetries}, timeout=${config.timeoutMs}ms" }
        if (platforms.isNotEmpty()) {
            // Whichever way finalCallback is reached (a platform finishing, all platforms failing,
            // the network fallback, or 6000 ms passing), resetAppOpenTimeout runs once and starts
            // a 10000 ms app-open close window.
            val (finalCallback, timeoutHandler) = createTimeoutHandler(config.timeoutMs) {
                resetAppOpenTimeout(callback)
            }

            // As in the interstitial flow, the timer started above keeps running while retryLoad
            // waits; with one retry and a 1500 ms delay, an offline device reaches the fallback
            // after 1500 ms.
            if (config.needNetworkCheck) {
                retryLoad(
                    activity = activity,
                    scene = "APP_OPEN",
                    maxRetries = config.maxRetries,
                    delayMs = config.retryDelayMs,
                    callback = {
                        setFullScreenShowing(true, "开屏广告")
                        showAppOpenPlatforms(activity, finalCallback, 0, platforms.size, adScene)
                    },
                    fallback = { finalCallback() }
                )
            } else {
                setFullScreenShowing(true, "开屏广告")
                showAppOpenPlatforms(activity, finalCallback, 0, platforms.size, adScene)
            }
        } else {
            val noPlatformLog = { "没有可用的广告平台，无法显示开屏广告" }
            // With no platform, callback runs directly, without raising the showing flag or
            // starting a close window.
            callback?.invoke()
        }
    }

    /**
     * 根据场景类型和平台类型获取对应的场景ID
     * @param sceneType 场景类型
     * @param adType 平台类型
     * @return 场景ID，平台类型不匹配时返回 -1
     */
    fun getSceneIdForType(sceneType: SceneType, adType: Int): Int {
        // Each SceneType and platform code pair resolves to an id from the repository that owns
        // it, and an unknown platform code gives -1. The when expression has no else, so a new
        // SceneType entry needs a branch here and in getSceneTypeName.
        return when (sceneType) {
            SceneType.TYPE_OP_SUCC -> {
                when (adType) {
                    PLATFORM_PANGLE -> PangleInterstitialRepository.sceneIdFirst
                    PLATFORM_APPLOVIN -> AppLovinAdsRepository.getPrimaryKey()
                    else -> -1
                }
            }
            SceneType.TYPE_OP_OTHER -> {
                when (adType) {
                    PLATFORM_PANGLE -> PangleInterstitialRepository.sceneIdSecond
                    PLATFORM_APPLOVIN -> AppLovinAdsRepository.getSecondaryKey()
                    else -> -1
                }
            }
            SceneType.TYPE_NATIVE_OTHER -> {
                when (adType) {
                    PLATFORM_PANGLE -> PangleNativeAdsRepository.adSlotId
                    PLATFORM_APPLOVIN -> NativeAdCache.getCacheKey()
                    else -> -1
                }
            }
            SceneType.TYPE_RE_OPEN -> {
                when (adType) {
                    PLATFORM_PANGLE -> PangleInterstitialRepository.sceneIdThird
                    PLATFORM_APPLOVIN -> PangleInterstitialRepository.sceneIdThird
                    else -> -1
                }
            }
        }
    }

    /**
     * 根据场景ID反查场景类型
     */
    fun getSceneTypeForId(adSceneId: Int): SceneType {
        // Branches are tested in order and the first match wins, so if two repositories return the
        // same id the earlier SceneType is chosen; any unmatched id falls back to TYPE_OP_OTHER
        // for analytics naming.
        return when {
            adSceneId == AppLovinAdsRepository.getPrimaryKey() ||
                adSceneId == PangleInterstitialRepository.sceneIdFirst -> SceneType.TYPE_OP_SUCC
            adSceneId == AppLovinAdsRepository.getSecondaryKey() ||
                adSceneId == PangleInterstitialRepository.sceneIdSecond -> SceneType.TYPE_OP_OTHER
            adSceneId == NativeAdCache.getCacheKey() ||
                adSceneId == PangleNativeAdsRepository.adSlotId -> SceneType.TYPE_NATIVE_OTHER
            adSceneId == PangleInterstitialRepository.sceneIdThird -> SceneType.TYPE_RE_OPEN
            else -> SceneType.TYPE_OP_OTHER
        }
    }

    /**
     * 检查开屏广告是否准备就绪
     */
    fun isFullScreenAdReady(): Boolean {
        // An SDK counts as ready only when its initialised flag is set and its app-open manager
        // exists and reports an available ad; a null manager counts as not ready.
        val appLovinReady = if (DNSApplication.appLovinInitialized.get()) {
            DNSApplication.appLovinAppOpenManager?.isAdAvailable() ?: false
        } else false

        val pangleReady = if (DNSApplication.pangleInitialized.get()) {
            DNSApplication.pangleAppOpenAdManager?.isAdAvailable() ?: false
        } else false

        // AdMob 固定为 false
        val adMobReady = false

        // The AdMob value appears only in the message and never affects the result.
        val isReady = appLovinReady || pangleReady
        val message = { "开屏广告准备状态检查: AppLovin=$appLovinReady, Pangle=$pangleReady, AdMob=$adMobReady, 总体=$isReady" }

        return isReady
    }

    /**
     * 检查是否处于广告点击保护期
     * @return true表示处于保护期，false表示不在保护期
     */
    fun isClickProtected(): Boolean {
        // Checking the flag first lets the common case return without reading the clock.
        if (!clickProtectActive) {
            return false
        }

        val currentTime = System.currentTimeMillis()
        val timeSinceClick = currentTime - clickTimeMillis
        val CLICK_PROTECT_MS = 10000L

        // Example: a click at 1000 checked at 9000 gives 8000 ms, so it is still protected.
        // Checked at 11000, it gives 10000 ms, which is not below the limit, so the flag is
        // cleared and false is returned.
        val isInProtect = timeSinceClick < CLICK_PROTECT_MS
        val checkLog = { "广告跳转保护期检查: 距离点击${timeSinceClick}ms, 保护中=$isInProtect" }

        // 如果保护期结束，清理标记
        if (!isInProtect) {
            clickProtectActive = false
            val endLog = { "广告跳转保护期结束，清除标记" }
        }

        return isInProtect
    }

    /**
     * 检查是否处于开屏广告关闭保护期
     * @return true表示处于保护期，false表示不在保护期
     */
    fun isAppOpenCloseProtected(): Boolean {
        if (!appOpenCloseProtected) {
            return false
        }

        val currentTime = System.currentTimeMillis()
        val timeSinceClose = currentTime - appOpenCloseTime
        val CLOSE_PROTECT_MS = 10000L

        // Same lazy expiry as isClickProtected, measured from appOpenCloseTime; the first check
        // after 10000 ms clears the flag, so later calls return early.
        val isInProtect = timeSinceClose < CLOSE_PROTECT_MS
        val checkLog = { "开屏广告关闭保护期检查: 距离关闭${timeSinceClose}ms, 保护中=$isInProtect" }

        // 如果保护期结束，清理标记
        if (!isInProtect) {
            appOpenCloseProtected = false
            val endLog = { "开屏广告关闭保护期结束，清除标记" }
        }

        return isInProtect
    }

    /**
     * 检查是否处于插屏广告关闭保护期
     * @return true表示处于保护期，false表示不在保护期
     */
    fun isInterstitialCloseProtected(): Boolean {
        if (!interstitialCloseProtected) {
            return false
        }

        val currentTime = System.currentTimeMillis()
        val timeSinceClose = currentTime - interstitialCloseTime
        val CLOSE_PROTECT_MS = 10000L

        // The interstitial window uses the same 10000 ms limit and clears
        // interstitialCloseProtected on the first check after it ends.
        val isInProtect = timeSinceClose < CLOSE_PROTECT_MS
        val checkLog = { "插屏关闭保护期检查: 距离关闭${timeSinceClose}ms, 保护中=$isInProtect" }

        // 如果保护期结束，清理标记
        if (!isInProtect) {
            interstitialCloseProtected = false
            val endLog = { "插屏关闭保护期结束，清除标记" }
        }

        return isInProtect
    }

    /**
     * Rebuilds the shared list from scratch on every call. AppLovin is appended first, then
     * Pangle, each only if its SDK flag is set, so the list holds zero, one or two entries, and
     * every caller takes its walk size from it right after.
     */
    fun clearPlatforms() {
        platforms.clear()
        index = 0

        // 根据 SDK 初始化状态决定添加哪些平台
        val shouldAddAppLovin = DNSApplication.appLovinInitialized.get()
        if (shouldAddAppLovin) {
            val appLovinPlatform = ShowAdType(3, PLATFORM_APPLOVIN, 1)
            platforms.add(appLovinPlatform)
            val addedLog = { "✓ 添加AppLovin到广告提供商列表 (已初始化成功)" }
        } else {
            val skippedLog = { "✗ AppLovin SDK未初始化，跳过添加" }
        }

        val shouldAddPangle = DNSApplication.pangleInitialized.get()
        if (shouldAddPangle) {
            val panglePlatform = ShowAdType(2, PLATFORM_PANGLE, 2)
            platforms.add(panglePlatform)
            val addedLog = { "添加Pangle到广告提供商列表 (已初始化成功)" }
        } else {
            val skippedLog = { "Pangle SDK未初始化，跳过添加" }
        }

        // With two entries, ShowAdWeightComparator decides which SDK every walker tries first; a
        // single entry needs no sort.
        if (platforms.size > 1) {
            platforms.sortWith(ShowAdWeightComparator())
        }

        val loadedLog = { "广告提供商列表初始化完成，可用平台数: ${platforms.size}" }
        val detailsLog = {
            "可用平台详情: " + platforms.mapIndexed { i, type -> "[$i] adType=${type.adType}, weight=${type.weight}" }
        }

        // 如果没有可用平台，显示警告信息
        if (platforms.isEmpty()) {
            val warningLog = { "警告：没有可用的广告平台！所有SDK都未初始化成功" }
        }
    }

    /**
     * 检查网络是否可用（已连接且已验证）
     */
    fun isNetworkAvailable(activity: Activity): Boolean {
        return try {
            // The string key is the value of Context.CONNECTIVITY_SERVICE. A missing active
            // network or capabilities object returns false, and so does any exception.
            val manager = activity.getSystemService("connectivity") as ConnectivityManager
            val activeNetwork: Network = manager.activeNetwork ?: return false
            val networkCapabilities: NetworkCapabilities =
                manager.getNetworkCapabilities(activeNetwork) ?: return false
            // Both capabilities are required, because INTERNET alone is also reported by networks
            // that have not been validated as reaching the internet, such as a captive portal.
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Exception) {
            val errorLog = { "网络状态检测异常: ${e.message}" }
            false
        }
    }

    /**
     * 重试广告加载：网络不可用时延迟后重试，达到最大次数后执行失败回调
     */
    fun retryLoad(
        activity: Activity,
        scene: String,
        maxRetries: Int,
        delayMs: Long,
        retryCount: Int = 0,
        callback: () -> Unit,
        fallback: () -> Unit
    ) {
        // The count is checked before the network, so maxRetries 0 runs fallback at once. With
        // maxRetries 1 the network is checked only once, because the delayed call arrives with
        // retryCount 1 and goes straight to fallback.
        if (retryCount >= maxRetries) {
            val maxLog = { "${scene}广告网络重试达到最大次数($maxRetries)，执行最终失败回调" }
            fallback()
            return
        }
        if (!isNetworkAvailable(activity)) {
            val retryLog = { "网络不可用，${delayMs}ms后进行第${retryCount + 1}次重试" }
            // Each offline check records an AD_Network_Retry event carrying this attempt's
            // zero-based retryCount.
            AdEventLogger.logEvent(
                "AD_Network_Retry",
                mapOf(
                    "Type" to scene,
                    "retry_count" to retryCount,
                    "Reason" to "network_unavailable"
                )
            )
            // The retry is posted to the main looper and recurses with retryCount + 1. No network
            // listener is registered, so recovery is noticed only at the next delayed check.
            // Example for NATIVE: checks run at 0 and 3000 ms and fallback at 6000 ms, before the
            // 12000 ms timeout.
            Handler(Looper.getMainLooper()).postDelayed({
                retryLoad(activity, scene, maxRetries, delayMs, retryCount + 1, callback, fallback)
            }, delayMs)
            return
        }
        val availableLog = { "网络可用，执行${scene}广告操作" }
        // callback runs on the calling thread for the first attempt, and on the main thread after
        // any delayed retry.
        callback()
    }

    /**
     * 创建带超时保护的回调：回调只执行一次，超时后强制执行
     */
    fun createTimeoutHandler(timeoutMs: Long, callback: (() -> Unit)?): Pair<() -> Unit, Handler> {
        val handler = Handler(Looper.getMainLooper())
        // finished is a plain local captured by both lambdas, and it is what keeps callback to a
        // single run.
        var finished = false
        val finalCallback: () -> Unit = {
            if (!finished) {
                finished = true
                // Removing all callbacks of this private handler cancels the pending timeout once
                // the flow ends normally.
                handler.removeCallbacksAndMessages(null)
                val finishLog = { "广告流程结束，执行回调" }
                callback?.invoke()
            }
        }
        // Example: with timeoutMs 8000, a flow ending at 3000 ms runs callback then and cancels
        // this post. If the flow never ends, this runs finalCallback at 8000 ms and any later call
        // is ignored.
        handler.postDelayed({
            if (!finished) {
                val timeoutLog = { "广告展示超时(${timeoutMs}ms)，强制执行回调" }
                finalCallback()
            }
        }, timeoutMs)
        return Pair(finalCallback, handler)
    }

    /**
     * 按平台类型预加载插屏广告
     */
    fun loadInterstitialForType(
        adType: Int, activity: Activity,
        sceneType: SceneType, location: String, adUnit: String, callback: (() -> Unit)?
    ) {
        // The scene id is resolved for the requested platform before routing, so the same
        // SceneType loads a different id for each SDK.
        val adSceneId = getSceneIdForType(sceneType, adType)
        val message = { "AdvertisementMange-----loadAdsForType=$adType" }
        // callback here means the platform's load failed or was skipped, and
        // loadInterstitialFromIndex responds by trying the next entry.
        when (adType) {
            PLATFORM_PANGLE -> {
                // 加载pangle广告
                if (DNSApplication.pangleInitialized.get()) {
                    loadPangleAd(activity, adSceneId, location, adUnit, callback)
                } else {
                    callback?.invoke()
                }
            }

            PLATFORM_APPLOVIN -> {
                // 加载applovin广告
                if (DNSApplication.appLovinInitialized.get()) {
                    val initLog = { "AdvertisementMange-----已经初始化加载广告" }
                    loadApplovinAd(activity, adSceneId, location, adUnit, callback)
                } else {
                    val notInitLog = { "AdvertisementMange-----没有初始化不加载广告" }
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * 从指定索引开始尝试预加载插屏广告
     */
    fun loadInterstitialFromIndex(
        activity: Activity,
        sceneType: SceneType,
        location: String,
        adUnit: String,
        index: Int,
        size: Int
    ) {
        // Past the last entry the preload chain stops without any callback, so callers of loadAds
        // get no signal that every platform failed.
        if (index >= size) {
            val failedLog = { "所有插屏广告平台都尝试失败" }
            return
        }

        // platforms is read at call time, so a clearPlatforms call during a pending load changes
        // which entry this index refers to.
        val adShowType = platforms[index]
        val tryLog = { "尝试加载第${index + 1}个插屏广告平台: adType=${adShowType.adType}" }

        loadInterstitialForType(adShowType.adType, activity, sceneType, location, adUnit) {
            val platformFailedLog = { "第${index + 1}个插屏广告平台失败，尝试下一个平台" }
            loadInterstitialFromIndex(activity, sceneType, location, adUnit, index + 1, size)
        }
    }

    /**
     * 按平台类型预加载开屏广告
     */
    fun loadAppOpenAd(adType: Int, activity: Activity, callback: (() -> Unit)?) {
        // App-open preload routing; as with the other routers, an uninitialised SDK calls callback
        // at once to advance the chain.
        when (adType) {
            PLATFORM_PANGLE -> {
                if (DNSApplication.pangleInitialized.get()) {
                    loadPangleAppOpen(activity, callback)
                } else {
                    callback?.invoke()
                }
            }

            PLATFORM_APPLOVIN -> {
                if (DNSApplication.appLovinInitialized.get()) {
                    loadApplovinAppOpen(activity, callback)
                } else {
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Requests an interstitial only when none is ready for this scene id; if one is already ready,
     * callback is not invoked and the preload chain ends there.
     */
    fun loadApplovinAd(
        activity: Activity, adSceneId: Int,
        location: String, adUnit: String, callback: (() -> Unit)?
    ) {
        val message = { "AdvertisementMange-----loadApplovin" }
        if (DNSApplication.appLovinInitialized.get()) {
            val initLog = { "AdvertisementMange-----loadApplovin2" }
            if (!(AppLovinAdsRepository.getInstance().isAdReady(adSceneId))) {
                val requestLog = { "AdvertisementMange-----请求广告~" }
                // The analytics call is wrapped so a logging exception cannot stop the load
                // request below.
                try {
                    AdEventLogger.logAdRequest(
                        "applovin",
                        "inter", getSceneTypeName(getSceneTypeForId(adSceneId)),
                        "connect", "success"
                    )
                } catch (e: Exception) {
                    val errorLog = { "Firebase事件上报异常: ${e.message}" }
                }
                // Reporting a failure back to the chain is left to AppLovinPreloadListener, which
                // receives callback together with the scene id.
                AppLovinAdsRepository.getInstance().loadInterstitial(
                    activity,
                    adSceneId,
                    AppLovinPreloadListener(adSceneId, callback),
                    null
                )
            }
        }
    }

    fun loadPangleAd(
        activity: Activity, adSceneId: Int, location: String,
        adUnit: String, callback: (() -> Unit)?
    ) {
        val message = { "AdvertisementMange-----loadPangleAd" }
        if (DNSApplication.pangleInitialized.get()) {
            // Same ready check as loadApplovinAd against the Pangle repository; here the analytics
            // call is not wrapped, so an exception from it would skip the load.
            if (!PangleInterstitialRepository.getInstance().isAdAvailable(adSceneId)) {
                AdEventLogger.logAdRequest(
                    "pangle", "inter", getSceneTypeName(getSceneTypeForId(adSceneId)),
                    "connect", "success"
                )
                PangleInterstitialRepository.getInstance()
                    .loadAd(adSceneId, PangleInterstitialLoadListener(adSceneId, callback), null)
            }
        }
    }

    /**
     * 获取广告场景类型名称
     */
    fun getSceneTypeName(scene: SceneType): String {
        // Analytics label for each SceneType; the exhaustive when gives every scene a label.
        return when (scene) {
            SceneType.TYPE_OP_SUCC -> "op_succ"
            SceneType.TYPE_OP_OTHER -> "op_other"
            SceneType.TYPE_NATIVE_OTHER -> "op_native"
            SceneType.TYPE_RE_OPEN -> "reopen"
        }
    }

    /**
     * 预加载原生广告
     * @param activity 当前Activity
     * @param scene 广告场景
     * @param callback 广告加载失败或无需加载时的回调
     */
    fun loadNativeAds(
        activity: Activity,
        scene: String,
        callback: (() -> Unit)?
    ) {
        // Native preloading goes ahead only when CacheStatusChecker.isAdNotCached returns true;
        // otherwise callback runs at once.
        if (!CacheStatusChecker.isAdNotCached()) {
            callback?.invoke()
            return
        }

        clearPlatforms()
        resetAdIndex()
        val startLog = { "loadNativeAds AdvertisementMange--开始预加载原生广告，平台数量：${platforms.size}" }
        if (platforms.isNotEmpty()) {
            loadNativeAdsFromIndex(activity, scene, callback, 0, platforms.size)
            return
        }
        val noPlatformLog = { "没有可用的广告平台，无法加载原生广告" }
        callback?.invoke()
    }

    /**
     * 从指定索引开始尝试预加载原生广告
     */
    fun loadNativeAdsFromIndex(
        activity: Activity,
        scene: String,
        callback: (() -> Unit)?,
        index: Int,
        size: Int
    ) {
        // Unlike the interstitial and app-open preload chains, running past the end here reports
        // back through callback.
        if (index >= size) {
            val failedLog = { "所有原生广告平台都尝试失败，执行最终回调" }
            callback?.invoke()
            return
        }

        val adShowType = platforms[index]
        val tryLog = { "尝试加载第${index + 1}个原生广告平台: adType=${adShowType.adType}" }

        // The per-platform callback fires only on a failed or skipped load and advances to index +
        // 1; a successful load ends the chain without calling callback.
        loadNativeAdForType(adShowType.adType, activity) {
            val platformFailedLog = { "第${index + 1}个原生广告平台失败，尝试下一个平台" }
            loadNativeAdsFromIndex(activity, scene, callback, index + 1, size)
        }
    }

    /**
     * 从指定索引开始尝试展示原生广告
     */
    fun showNativeAdsFromIndex(
        activity: Activity,
        adContainer: ConstraintLayout,
        callback: (() -> Unit)?,
        index: Int,
        size: Int
    ) {
        // 所有平台都尝试失败，执行最终回调
        if (index >= size) {
            // In showNativeAd this callback is the timeout-guarded one, so reaching the end also
            // cancels the timeout.
            val failedLog = { "所有原生广告平台都尝试失败，执行最终回调" }
            callback?.invoke()
            return
        }

        val adShowType = platforms[index]
        val tryLog = { "尝试显示第${index + 1}个原生广告平台: adType=${adShowType.adType}" }

        // Moves on only when the platform's show fails, throws, or its SDK is uninitialised.
        showAdsForTypeNative(adShowType.adType, activity, adContainer) {
            val platformFailedLog = { "第${index + 1}个原生广告平台失败，尝试下一个平台" }
            showNativeAdsFromIndex(activity, adContainer, callback, index + 1, size)
        }
    }

    /**
     * 从指定索引开始尝试展示开屏广告
     */
    fun showAppOpenPlatforms(
        activity: Activity,
        callback: (() -> Unit)?,
        index: Int,
        size: Int,
        scene: String
    ) {
        // 所有平台都尝试失败，执行最终回调
        if (index >= size) {
            // Here callback is resetAppOpenTimeout inside the once-only guard, so total failure
            // still clears the showing flag and starts the app-open close window.
            val failedLog = { "所有开屏广告平台都尝试失败，执行最终回调" }
            callback?.invoke()
            return
        }

        val adShowType = platforms[index]
        val tryLog = { "尝试显示第${index + 1}个开屏广告平台: adType=${adShowType.adType}" }

        // showInterstitialAd routes to the app-open managers. Its last lambda is the per-platform
        // failure path that moves to index + 1, while callback is passed straight through for a
        // finished ad.
        showInterstitialAd(adShowType.adType, activity, callback, scene) {
            val platformFailedLog = { "第${index + 1}个开屏广告平台失败，尝试下一个平台" }
            showAppOpenPlatforms(activity, callback, index + 1, size, scene)
        }
    }

    /**
     * Routes a full-screen show to the AppLovin or Pangle app-open manager; an uninitialised SDK
     * goes to fallback, and an adType that matches neither branch calls nothing.
     */
    fun showInterstitialAd(
        adType: Int, activity: Activity, callback: (() -> Unit)?,
        firebaseScene: String, fallback: (() -> Unit)?
    ) {
        when (adType) {
            PLATFORM_APPLOVIN -> {
                if (DNSApplication.appLovinInitialized.get() == true) {
                    showApplovinAppOpen(activity, callback, firebaseScene, fallback)
                } else {
                    fallback?.invoke()
                }
            }

            PLATFORM_PANGLE -> {
                if (DNSApplication.pangleInitialized.get() == true) {
                    showPangleAppOpen(activity, callback, firebaseScene, fallback)
                } else {
                    fallback?.invoke()
                }
            }
        }
    }

    /**
     * 从指定索引开始尝试展示全屏广告，失败时递归尝试下一个平台
     */
    fun tryShowFullScreenPlatform(
        activity: Activity,
        sceneType: SceneType,
        adScene: String,
        location: String,
        adUnit: String,
        callback: () -> Unit,
        adIndex: Int,
        size: Int
    ) {
        // 所有平台都尝试失败，执行最终回调
        if (adIndex >= size) {
            // callback is the once-only wrapper from showAdsForType, so all platforms failing
            // clears the showing flag and ends the caller's flow.
            val failedLog = { "所有广告平台都尝试失败，执行最终回调" }
            callback()
            return
        }

        val adShowType = platforms[adIndex]
        val tryLog = { "尝试第${adIndex + 1}个平台: adType=${adShowType.adType}" }

        // Example with two platforms: if the first reports no ad, index 1 is tried; if that also
        // reports none, index 2 equals size and the final callback runs.
        showFullScreenAd(adShowType.adType, activity, sceneType, adScene, location, adUnit, callback) {
            // 当前平台空广告，尝试下一个平台
            val platformFailedLog = { "第${adIndex + 1}个平台失败，尝试下一个平台" }
            tryShowFullScreenPlatform(activity, sceneType, adScene, location, adUnit, callback, adIndex + 1, size)
        }
    }

    /**
     * 展示全屏广告（支持广告完成回调和空广告回调）
     */
    fun showFullScreenAd(
        adType: Int,
        activity: Activity,
        sceneType: SceneType,
        adScene: String,
        location: String,
        adUnit: String,
        callback: (() -> Unit)?,
        noAdCallback: (() -> Unit)?
    ) {
        // 使用类型映射方法获取对应的广告场景ID
        val adSceneId = getSceneIdForType(sceneType, adType)

        val message = { "showAdsForType AdvertisementMange--=$adType" }

        // Uninitialised SDKs go to noAdCallback, so the walker tries the next platform. An adType
        // that matches neither branch calls nothing and leaves completion to the timeout guard.
        when (adType) {
            PLATFORM_APPLOVIN -> {
                if (DNSApplication.appLovinInitialized.get() == true) {
                    val initLog = { "AdvertisementMange-----已经初始化加载广告" }
                    showApplovinInterstitial(activity, adSceneId, adScene, location, adUnit, callback, noAdCallback)
                } else {
                    val notInitLog = { "AdvertisementMange-----没有初始化不加载广告" }
                    noAdCallback?.invoke()
                }
            }

            PLATFORM_PANGLE -> {
                if (DNSApplication.pangleInitialized.get() == true) {
                    showPangleInterstitial(activity, adSceneId, adScene, location, adUnit, callback, noAdCallback)
                } else {
                    noAdCallback?.invoke()
                }
            }
        }
    }

    /**
     * The second lambda is the show-failure path, which logs a failed view and falls back to the
     * next platform. The third lambda forwards to callback, which
     * PangleInterstitialInteractionListener also receives.
     */
    fun showPangleInterstitial(
        activity: Activity, adSceneId: Int, adScene: String, location: String,
        adUnit: String, callback: (() -> Unit)?, fallback: (() -> Unit)?
    ) {
        val message = { "showPangleAd adsType=$adSceneId adScene=$adScene" }
        PangleInterstitialRepository.getInstance().showAd(
            activity, adSceneId, adScene, location, adUnit,
            PangleInterstitialInteractionListener(adSceneId, adScene, callback),
            {
                AdEventLogger.logAdView(
                    "pangle", "inter", getSceneTypeName(getSceneTypeForId(adSceneId)),
                    adScene, "failed", "show_failed"
                )
                fallback?.invoke()
            },
            { callback?.invoke() }
        )
    }

    /**
     * Shows through the AppLovin app-open manager if it exists; a null manager runs neither
     * callback nor fallback, leaving the flow to its timeout.
     */
    fun showApplovinAppOpen(
        activity: Activity, callback: (() -> Unit)?,
        firebaseScene: String, fallback: (() -> Unit)?
    ) {
        DNSApplication.appLovinAppOpenManager?.showAd(activity, callback, fallback)
    }

    /**
     * Pangle counterpart of showApplovinAppOpen with the same null-manager behaviour.
     */
    fun showPangleAppOpen(
        activity: Activity, callback: (() -> Unit)?,
        firebaseScene: String, fallback: (() -> Unit)?
    ) {
        DNSApplication.pangleAppOpenAdManager?.showAd(activity, callback, fallback)
    }

    /**
     * Logs the request, then loads through the AppLovin app-open manager. The !! throws
     * NullPointerException when the manager is null, and load failures reach callback through
     * AppOpenReopenLoadCallback.
     */
    fun loadApplovinAppOpen(activity: Activity, callback: (() -> Unit)?) {
        AdEventLogger.logAdRequest("applovin", "appopen", "reopen", "app reopen", "success")
        DNSApplication.appLovinAppOpenManager!!.loadAd(activity, AppOpenReopenLoadCallback(callback))
    }

    /**
     * The analytics call is guarded, and the manager is accessed with ?., so a null manager skips
     * the load, callback never runs and the preload chain ends.
     */
    fun loadPangleAppOpen(activity: Activity, callback: (() -> Unit)?) {
        try {
            AdEventLogger.logAdRequest("pangle", "appopen", "reopen", "app reopen", "success")
        } catch (e: Exception) {
            val errorLog = { "Firebase事件上报异常: ${e.message}" }
        }

        DNSApplication.pangleAppOpenAdManager?.loadAd(activity, PangleReopenLoadCallback(callback))
    }

    /**
     * Hands callback to AppLovinAdsRepository.loadAd three ways (directly, inside
     * AppLovinInterstitialListener, and through a forwarding lambda) and fallback only through the
     * last lambda. When the SDK flag is off, callback runs instead of fallback, which ends the
     * chain rather than trying the next platform.
     */
    fun showApplovinInterstitial(
        activity: Activity, adSceneId: Int, adScene: String, location: String,
        adUnit: String, callback: (() -> Unit)?, fallback: (() -> Unit)?
    ) {
        val message = { "showApplovin adsType=$adSceneId adScene=$adScene" }
        if (DNSApplication.appLovinInitialized.get()) {
            val showLog = { "showApplovin showInterstitial" }
            AppLovinAdsRepository.getInstance().loadAd(
                activity, adSceneId, adScene, location, adUnit, callback,
                AppLovinInterstitialListener(adSceneId, adScene, activity, callback),
                { callback?.invoke() },
                { fallback?.invoke() }
            )
            return
        }
        callback?.invoke()
    }

    /**
     * 显示原生广告（带重试逻辑和超时保护）
     */
    fun showNativeAd(
        activity: Activity,
        nativeAdContainer: ConstraintLayout,
        scene: String = "connect",
        callback: (() -> Unit)?
    ) {
        // The native flow uses two retries and a 12000 ms guard but never touches
        // fullScreenShowing, so native ads are not blocked by a showing full-screen ad.
        val config = retryConfigs["NATIVE"]!!

        // 加载广告
        clearPlatforms()
        resetAdIndex()

        val startLog = { "开始显示原生广告流程" }
        val countLog = { "可用广告平台数: ${platforms.size}" }
        val configLog = { "重试配置: maxRetries=${config.maxRetries}, timeout=${config.timeoutMs}ms" }

        if (platforms.isEmpty()) {
            val noPlatformLog = { "没有可用的广告平台，无法显示原生广告" }
            callback?.invoke()
            return
        }

        // 使用统一的超时处理逻辑
        val (finalCallback, timeoutHandler) = createTimeoutHandler(config.timeoutMs, callback)

        if (config.needNetworkCheck) {
            retryLoad(
                activity = activity,
                scene = "NATIVE",
                maxRetries = config.maxRetries,
                delayMs = config.retryDelayMs,
                callback = { showNativeAdsFromIndex(activity, nativeAdContainer, finalCallback, 0, platforms.size) },
                fallback = { finalCallback() }
            )
            return
        }
        showNativeAdsFromIndex(activity, nativeAdContainer, finalCallback, 0, platforms.size)
    }

    /**
     * Body of the app-open once-only guard. Clearing the flag and starting the close window before
     * invoking callback means canShowAdsNow already sees the window when the caller resumes.
     */
    private fun resetAppOpenTimeout(callback: (() -> Unit)?) {
        setFullScreenShowing(false, "开屏广告-超时重置")
        markAppOpenClosed()  // 开启开屏广告关闭保护期
        callback?.invoke()
    }

    /**
     * 从指定索引开始尝试预加载开屏广告
     */
    fun showAppOpenAdsFromIndex(
        activity: Activity,
        index: Int,
        size: Int
    ) {
        // Stops past the last entry with no callback, so nothing reports that every app-open load
        // failed.
        if (index >= size) {
            val failedLog = { "所有开屏广告平台都尝试失败" }
            return
        }

        val adShowType = platforms[index]
        val tryLog = { "尝试加载第${index + 1}个开屏广告平台: adType=${adShowType.adType}" }

        // Moves to the next platform only when loadAppOpenAd reports a failed load or an
        // uninitialised SDK.
        loadAppOpenAd(adShowType.adType, activity) {
            val platformFailedLog = { "第${index + 1}个开屏广告平台失败，尝试下一个平台" }
            showAppOpenAdsFromIndex(activity, index + 1, size)
        }
    }

    /**
     * 检查MainActivity广告是否处于暂停状态
     */
    fun isMainActivityAdPaused(): Boolean {
        return try {
            // Only a current activity that is a MainActivity can pause ads; any other activity, a
            // null one, or an exception while asking counts as not paused.
            val activity = DNSApplication.currentActivity
            if (activity is MainActivity) {
                activity.isMainActivityAdPaused()
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 广告重试配置
     */
    data class RetryConfig(
        val maxRetries: Int,
        val retryDelayMs: Long,
        val timeoutMs: Long,
        val needNetworkCheck: Boolean
    )
}
