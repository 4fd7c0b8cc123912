/*
 * Loads and shows one Pangle app-open ad at a time. loadAd requests an ad from the SDK and caches
 * it with its load time. showAdWithCallback displays the cached ad, and on dismissal clears it,
 * resets AdManager state, notifies the caller and starts the next load. The shared fields
 * isLoading, isShowing, appOpenAd and lastLoadTime gate both paths: a load is skipped while one
 * runs or a fresh ad is cached, and a show is skipped while one is on screen. showAd adapts plain
 * lambdas to the callback interface, and a cached ad counts as usable for one hour after loading.
 */
package ads.applovin

import android.app.Activity
import android.content.Context
import ads.analytics.AdEventLogger
import ads.mediation.AdManager
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.tool.optimizer.dnschange.DNSApplication
import ads.appopen.PangleAppOpenLoadCallback
import java.util.Date

/**
 * 穿山甲開屏廣告管理器
 *
 * 功能：
 * - 廣告預加載與緩存（1小時內有效）
 * - 防重複請求機制
 * - 完整的廣告生命週期監聽
 * - 錯誤處理與回調
 */
class PangleAppOpenAdManager {

    private val TAG = "PangleAppOpenAdManager"

    // TODO: 替換為您的穿山甲開屏廣告位ID
    private val adUnitId ="YOUR_PANGLE_APP_OPEN_AD_UNIT_ID"

    /**
     * Set true just before the SDK request and cleared in both load callbacks; while true, further
     * loadAd calls return at once.
     */
    var isLoading = false
    /**
     * True from just before show() until dismissal or a show exception; while true,
     * showAdWithCallback returns without doing anything.
     */
    var isShowing = false
    private var appOpenAd: PAGAppOpenAd? = null
    /**
     * Epoch milliseconds of the last successful load; it stays 0 until then, but appOpenAd is also
     * null, so no ad is reported available.
     */
    private var lastLoadTime: Long = 0

    /**
     * 是否有可用廣告
     */
    val hasAvailableAd: Boolean
        get() = isAdAvailable()

    /**
     * 預加載廣告
     *
     * @param context 當前Context
     * @param onShowAdCompleteListener 廣告載入完成回調
     */
    fun loadAd(context: Context, onShowAdCompleteListener: PangleAppOpenLoadCallback) {
        // 檢查DNS初始化狀態
        if (!DNSApplication.pangleInitialized.get()) {
            // Returns without calling the callback, so a caller waiting on onError or onComplete
            // gets no signal from this path.
            return
        }

        // 防重複加載
        if (isLoading || isAdAvailable()) {
            // A fresh cached ad also ends the call, so calling loadAd repeatedly issues at most
            // one request per cached ad.
            return
        }

        isLoading = true
        logd { "${TAG}loadAd=$adUnitId" }

        // 構建廣告請求
        val request: PAGAppOpenRequest = PAGAppOpenRequest().apply {
            timeout = 5000
        }

        val loadListener = object : PAGAppOpenAdLoadListener {
            // Success only fills the cache and does not call the callback; callers find the ad
            // later through hasAvailableAd or a show call.
            override fun onAdLoaded(ad: PAGAppOpenAd) {
                appOpenAd = ad
                isLoading = false
                lastLoadTime = Date().time
                logd { "$TAG 穿山甲開屏廣告載入成功" }
            }

            override fun onError(code: Int, message: String) {
                isLoading = false
                logd { "Pangle开屏广告加载失败: $code - $message" }
                // Only load failures reach the callback, with the SDK's code and message passed
                // through unchanged.
                onShowAdCompleteListener.onError(code, message)
            }
        }

        PAGAppOpenAd.loadAd(adUnitId, request, loadListener)
    }

    /**
     * 展示廣告
     *
     * @param activity 當前Activity
     * @param onShowAdCompleteListener 廣告展示完成回調
     * @param onError 廣告展示錯誤回調
     */
    fun showAd(
        activity: Activity,
        onShowAdCompleteListener: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        val callback = object : PangleAppOpenLoadCallback {
            override fun onComplete() {
                onShowAdCompleteListener?.invoke()
            }
            // Errors with any other code are dropped here, and a null onError drops them all.
            override fun onError(code: Int, message: String) {
                // 僅在錯誤碼 20001 時調用 onError
                if(code==20001){
                    onError?.invoke()
                }

            }
        }
        // showAd returns right after this; completion and errors arrive later through the adapter
        // above.
        showAdWithCallback(activity, callback)
    }

    /**
     * 展示廣告 callback
     *
     * @param activity 當前Activity
     * @param onShowAdCompleteListener 廣告展示完成回調
     */
    fun showAdWithCallback(activity: Activity, onShowAdCompleteListener: PangleAppOpenLoadCallback) {

        // 防重複展示
        if (isShowing) {
            // A call during an active show returns without invoking any callback.
            return
        }

        // 檢查廣告可用性
        if (!isAdAvailable()) {
            // 無廣告時立即調用 onComplete() 並預加載
            onShowAdCompleteListener.onComplete()
            // The same callback goes to loadAd, so a failed reload reports through its onError
            // after onComplete has already run.
            loadAd(activity, onShowAdCompleteListener)
            return
        }

        // 設定展示監聽器
        appOpenAd?.setAdInteractionListener(object : PAGAppOpenAdInteractionListener {
            override fun onAdClicked() {
                // 點擊時立即標記
                AdManager.markAdClicked()
                AdEventLogger.logAdClick("pangle","appopen","reopen","app reopen","success")
                logd { "Pangle开屏广告点击，已上报Firebase" }
            }

            override fun onAdShowed() {
                logd { "$TAG 穿山甲開屏廣告展示" }
                AdEventLogger.logAdView("pangle","appopen","reopen","app reopen","success")
                logd { "Pangle开屏广告展示成功，已上报Firebase" }
            }

            // Clearing appOpenAd and isShowing first means the loadAd call at the end is not
            // stopped by the availability or showing checks.
            override fun onAdDismissed() {
                appOpenAd = null
                isShowing = false
                logd { "$TAG 穿山甲開屏廣告關閉" }

                // 重置 AdManager 狀態
                AdManager.resetFullScreenState("Pangle开屏广告-关闭")

                // 记录 App Open 广告关闭
                AdManager.markAppOpenClosed()

                // 通知廣告展示完成
                onShowAdCompleteListener.onComplete()

                // 预加载下一次廣告
                loadAd(activity, onShowAdCompleteListener)

            }
        })

        // 標記為展示中
        isShowing = true
        // isShowing is already true here, so re-entrant show calls made during show() are
        // rejected.
        try {
            appOpenAd?.let {
                it.show(activity)
            }
        } catch (e: Exception) {
            // 捕獲展示過程中的任何異常
            AdEventLogger.logAdView("pangle","appopen","reopen","app reopen","failed", "show_exception: ${e.message}")

            // State is reset as on dismissal, but markAppOpenClosed is not called and no reload
            // starts.
            appOpenAd = null
            isShowing = false

            // 通知 AdManager 廣告展示失敗
            AdManager.resetFullScreenState("Pangle开屏广告-展示异常")

            logd { "Pangle开屏广告展示异常: ${e.message}" }
            // 調用完成回調
            onShowAdCompleteListener.onComplete()
        }
    }

    /**
     * 檢查廣告是否在指定時間內
     *
     * @param numHours 小時數
     * @return 廣告是否有效
     */
    fun isWithinHours(numHours: Long): Boolean {
        // Example: loaded at T, checked at T+30 min gives 1,800,000 < 3,600,000, so true; at T+61
        // min it is false.
        val dateDifference = Date().time - lastLoadTime
        val numMillisecondsPerHour = 3600000L
        return dateDifference < numMillisecondsPerHour * numHours
    }

    /**
     * 檢查是否有可用廣告
     *
     * @return 是否有可用廣告
     */
    fun isAdAvailable(): Boolean {
        // An expired ad stays in appOpenAd but reads as unavailable, which lets loadAd fetch a
        // replacement.
        return appOpenAd != null && isWithinHours(1)
    }
}
