/*
 * Delays ad work until at least one ad SDK reports initialization, or until a time limit passes.
 * waitForInit checks the two initialization flags on DNSApplication through isAnySdkReady and
 * re-posts itself on the main thread until a flag is set or time runs out, then runs the action
 * once. showAdScene, preloadAd and connectAd each wrap one AdManager call in that wait. The
 * message builders only format status text.
 */
package ads.mediation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.entity.SceneType

internal object AdInitGate {

    // 这个门禁负责把“等待 SDK 初始化”和“真正执行广告动作”分开管理。

    /**
     * 等待广告 SDK 初始化完成后再执行动作，超时后也会执行。
     *
     * @param activity 当前页面。
     * @param maxWaitTime 最大等待时间，默认10000ms。
     * @param checkInterval 检查 SDK 初始化状态的时间间隔，默认500ms。
     * @param action 需要在广告 SDK 初始化后执行的动作。
     */
    fun waitForInit(
        activity: Activity,
        maxWaitTime: Long = 10000L,
        checkInterval: Long = 500L,
        action: () -> Unit
    ) {
        // Captured once before the first check, so elapsed time counts across all polls and is not
        // reset on each tick.
        val startTime = System.currentTimeMillis()

        // 执行动作的函数
        fun executeAction() {
            action()
        }

        // 轮询检查SDK初始化状态
        // 各分支的提示文案只构建为 lambda，不会被调用
        fun startPolling() {
            // Each tick ends in exactly one of three ways: run now because a flag is set, run now
            // because time ran out, or schedule another tick. So the action runs once per
            // waitForInit call.
            if (isAnySdkReady()) {
                val readyLog = { readyMessage() }
                executeAction()
                return
            }

            val elapsedTime = System.currentTimeMillis() - startTime
            // Example with the defaults and no SDK ever ready: checks fall near 0, 500, ..., 10000
            // ms, and the one at about 10000 ms reaches the limit and runs the action anyway.
            // Posting delays can push each check later.
            if (elapsedTime >= maxWaitTime) {
                val timeoutLog = { timeoutMessage() }
                val progressLog = { initProgressMessage() }
                // 超时后仍执行动作
                executeAction()
                return
            }

            val waitingLog = { waitingMessage(elapsedTime, maxWaitTime) }

            // The first check runs synchronously on the caller's thread, so if an SDK is already
            // ready the action runs there. Later checks always run on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                startPolling()
            }, checkInterval)
        }

        // 开始轮询
        startPolling()
    }

    /**
     * 广告 SDK 初始化状态摘要。
     */
    fun sdkStatusMessage(admobReady: Boolean, appLovinReady: Boolean, pangleReady: Boolean): String {
        return "SDK初始化状态检查: AdMob=$admobReady, AppLovin=$appLovinReady, Pangle=$pangleReady"
    }

    /**
     * 广告 SDK 初始化进度。
     */
    fun initProgressMessage(): String {
        val count = countInitializedSdks()
        return "当前初始化状态: $count/3 个SDK已初始化"
    }

    /**
     * 当前已初始化的 SDK 数量。
     */
    fun countInitializedSdks(): Int {
        var count = 0
        // Counts the same two flags that isAnySdkReady reads, so the result is 0 to 2.
        if (DNSApplication.appLovinInitialized.get()) count++
        if (DNSApplication.pangleInitialized.get()) count++
        return count
    }

    /**
     * 只要有一个广告 SDK 可用，就允许执行动作。
     */
    fun isAnySdkReady(): Boolean {
        val appLovinInitialized = DNSApplication.appLovinInitialized.get()
        val pangleInitialized = DNSApplication.pangleInitialized.get()
        // 状态文案只构建为 lambda，不会被调用
        val statusLog = {
            sdkStatusMessage(
                admobReady = false,
                appLovinReady = appLovinInitialized,
                pangleReady = pangleInitialized
            )
        }
        return appLovinInitialized || pangleInitialized
    }

    /**
     * SDK 就绪后的提示文案。
     */
    fun readyMessage(): String {
        return "SDK初始化完成，执行广告操作"
    }

    /**
     * 超时后的提示文案。
     */
    fun timeoutMessage(): String {
        return "SDK初始化等待超时，强制执行广告操作"
    }

    /**
     * 等待中的提示文案。
     */
    fun waitingMessage(elapsedTime: Long, maxWaitTime: Long): String {
        return "SDK未完全初始化，等待中... (${elapsedTime}ms/${maxWaitTime}ms)"
    }

    /**
     * 等待 SDK 初始化后显示广告。
     * 只负责门禁，真正的广告加载和展示继续交给 AdManager。
     */
    fun showAdScene(activity: Activity, sceneType: SceneType, location: String, adUnit: String) {
        waitForInit(activity) {
            AdManager.loadAds(activity, sceneType, location, adUnit)
        }
    }

    /**
     * 等待 SDK 初始化后预加载广告。
     */
    fun preloadAd(activity: Activity) {
        waitForInit(activity) {
            AdManager.loadAdsForType(activity)
        }
    }

    /**
     * 等待 SDK 初始化后加载 "connect" 场景的广告。
     */
    fun connectAd(activity: Activity, action: (() -> Unit)?) {
        waitForInit(activity) {
            AdManager.loadNativeAds(activity, "connect", action)
        }
    }
}
