/*
 * Shows an app-open ad from AppLovin or Pangle when a returning user opens the app from the
 * launcher, then starts MainActivity and finishes the hosting activity. handleColdStart is the
 * entry point. It checks the launch intent and the first-open preference, waits for the SDKs, and
 * then calls runColdStartAd. That method tries AppLovin first, then Pangle, and otherwise retries
 * through retryShowAd. Each way out (ad closed, retries used up, or the timeout) goes through
 * scheduleMainNavigation, which runs its hand-off at most once, holds the screen for a minimum ad
 * time and then calls launchMainActivity. The flags in the companion object are shared by every
 * instance and exposed through its public accessors, while retry and scheduling state belong to
 * each manager.
 */
package app.coldstart

import android.app.Activity
import android.content.Context
import android.content.Intent
import ads.analytics.AdEventLogger
import androidx.lifecycle.LifecycleCoroutineScope
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 冷启动广告管理器
 * 负责处理冷启动时的开屏广告展示逻辑
 * 集成AppLovin和Pangle的开屏广告
 *
 * 流程控制：
 * 1. 显示开屏广告
 * 2. 广告关闭后清理资源
 * 3. 跳转到MainActivity
 */
class ColdStartAdManager(
    private val activity: Activity,
    private val lifecycleScope: LifecycleCoroutineScope
) {

    /**
     * The four volatile flags below live for the whole process, not per manager. A recreated
     * activity with a new manager still sees that the ad was shown or that the flow started, until
     * resetAdState is called.
     */
    companion object {
        private const val TAG = "ColdStartAdManager"

        // 调试日志：消息仅被构造，不做输出
        private fun logD(tag: String, message: String) {}

        /**
         * The describe helpers only build message text for logD. Those that read companion flags
         * or a manager's fields capture the values at the moment of the call.
         */
        private inline fun describeFirstOpen(isFirstOpen: Boolean) =
            " ColdStartAdManager: isFirstOpen = $isFirstOpen (同步检查)"

        private inline fun describeProtocolSkip() =
            " ColdStartAdManager: 首次启动需要显示协议界面，完全跳过开屏广告流程"

        private inline fun describeFirstLaunchState() =
            " ColdStartAdManager: 首次启动，保持所有标记为false - shouldHandleNavigation=${shouldHandleNavigation}, coldStartAdShown=${coldStartAdShown}, coldStartAdInProgress=$coldStartAdInProgress"

        private inline fun describeNonFirstLaunch() =
            " ColdStartAdManager: 非首次启动，准备设置shouldHandleNavigation = true"

        private inline fun describeColdStartCheck() =
            " ColdStartAdManager冷启动检测:"

        private inline fun describeMainAction(hasMainAction: Boolean) =
            "  - hasMainAction: $hasMainAction"

        private inline fun describeRetryAttempt(manager: ColdStartAdManager) =
            " ColdStartAdManager: 开始尝试显示冷启动开屏广告 (重试: ${manager.retryCount}/${manager.maxRetries})"

        private inline fun describeLauncherCategory(hasLauncherCategory: Boolean) =
            "  - hasLauncherCategory: $hasLauncherCategory"

        private inline fun describeActivityDestroyedSkip() =
            " ColdStartAdManager: Activity已销毁，取消广告显示"

        private inline fun describeSdkStatus(appLovin: Boolean, pangle: Boolean) =
            " ColdStartAdManager SDK状态: AppLovin=$appLovin, Pangle=$pangle"

        private inline fun describeAdSdkUninit() =
            " ColdStartAdManager: 广告SDK未初始化"

        private inline fun describePangleManagerUninit() =
            " ColdStartAdManager: Pangle管理器未初始化"

        private inline fun describeFromLauncher(isFromLauncher: Boolean) =
            "  - isFromLauncher: $isFromLauncher"

        private inline fun describeResourceClearStart() = "ColdStartAdManager: 开始清理广告资源"

        private inline fun describeIntentAction(intent: Intent?) =
            "  - intent.action: ${intent?.action}"

        private inline fun describeForceCloseAppLovin() = "ColdStartAdManager: 强制关闭AppLovin广告"

        private inline fun describePangleNotReady() =
            " ColdStartAdManager: Pangle开屏广告未准备就绪"

        private inline fun describePangleShowStart() =
            " ColdStartAdManager: 开始显示Pangle开屏广告"

        private inline fun describeForceClosePangle() = "ColdStartAdManager: 强制关闭Pangle广告"

        private inline fun describeResourceCleanupDone() =
            "ColdStartAdManager: 广告资源清理完成"

        private inline fun describeIntentCategories(intent: Intent?) =
            "  - intent.categories: ${intent?.categories}"

        private inline fun describePangleShowDone() =
            " ColdStartAdManager: Pangle冷启动开屏广告显示完成"

        private inline fun describePangleShowFailed() =
            " ColdStartAdManager: Pangle开屏广告显示失败"

        private inline fun describeCleanupSkipped() =
            "ColdStartAdManager: 清理已执行或已跳转，跳过重复操作"

        private inline fun describeStartMainActivity() =
            "ColdStartAdManager: 启动MainActivity并清空任务栈"

        private inline fun describeNavigatedMain() =
            "ColdStartAdManager: 已同步跳转到主界面并结束WelComeActivity"

        private inline fun describeActivityDestroyedNoNav() =
            "ColdStartAdManager: Activity已销毁，无法跳转"

        private inline fun describeNavException(e: Exception) =
            "ColdStartAdManager: 跳转异常 - ${e.message}"

        private inline fun describeCleanupException(e: Exception) =
            "ColdStartAdManager: 清理广告资源异常 - ${e.message}"

        private inline fun describeFinishFailed(e: Exception) =
            "ColdStartAdManager: 结束Activity也失败 - ${e.message}"

        private inline fun describeHandleStart() =
            " ColdStartAdManager: handleColdStartAd 开始执行"

        private inline fun describeNonColdStart() =
            " ColdStartAdManager: 非冷启动，跳过开屏广告"

        private inline fun describeNavigationSet() =
            " ColdStartAdManager: 已设置shouldHandleNavigation = ${shouldHandleNavigation}"

        private inline fun describeRetryShow(reason: String, manager: ColdStartAdManager) =
            " ColdStartAdManager: 重试显示冷启动广告 - $reason (第${manager.retryCount}次重试)"

        private inline fun describeHandleDone() =
            " ColdStartAdManager: handleColdStartAd 执行完成"

        private inline fun describeActivityDestroyedRetryStop() =
            " ColdStartAdManager: Activity已销毁，停止重试"

        private inline fun describeRetryLimit(reason: String) =
            " ColdStartAdManager: 重试次数达到上限，冷启动广告流程结束 - $reason"

        private inline fun describeRealColdStart() =
            " ColdStartAdManager: 检测为真正的冷启动"

        private inline fun describeAppLovinManagerUninit() =
            "ColdStartAdManager: AppLovin管理器未初始化"

        private inline fun describeAlreadyShown() =
            " ColdStartAdManager: 冷启动广告已显示过，跳过"

        private inline fun describeAppLovinShowStart() =
            " ColdStartAdManager: 开始显示AppLovin开屏广告"

        private inline fun describeNotShownYet() =
            " ColdStartAdManager: 冷启动广告未显示过，继续处理"

        private inline fun describeAppLovinShowDone() =
            " ColdStartAdManager: AppLovin冷启动开屏广告显示完成"

        private inline fun describeSyncCheckStart() =
            " ColdStartAdManager: 开始同步检查是否首次启动"

        private inline fun describeAppLovinShowFailed() =
            " ColdStartAdManager: AppLovin开屏广告显示失败"

        private inline fun describeAdShowDuration(duration: Long, manager: ColdStartAdManager) =
            "ColdStartAdManager: 广告显示时间=${duration}ms, 最小要求=${manager.minDisplayMs}ms"

        private inline fun describeWaitMinDisplay(wait: Long) =
            "ColdStartAdManager: 等待${wait}ms以满足最小显示时间"

        private inline fun describeColdStartFlowDone() =
            "ColdStartAdManager: 冷启动开屏广告流程完成，准备跳转到主界面"

        private inline fun describeStartAnimFlagSet() =
            "ColdStartAdManager: 已设置启动动画标记，避免MainActivity显示loading"

        private inline fun describeStartAnimFlagError(e: Exception) =
            "ColdStartAdManager: 设置启动动画标记异常 - ${e.message}"

        private inline fun describeOnCompleteError(e: Exception) =
            "ColdStartAdManager: onColdStartAdComplete异常 - ${e.message}"

        private inline fun describeColdStartDetected() =
            " ColdStartAdManager: 检测到冷启动且非首次启动，准备显示开屏广告"

        private inline fun describeAdShownState() =
            " ColdStartAdManager: 已设置coldStartAdShown=${coldStartAdShown}, coldStartAdInProgress=${coldStartAdInProgress}"

        private inline fun describeSdkWait(manager: ColdStartAdManager) =
            " ColdStartAdManager: 等待SDK初始化 ${manager.sdkWaitMs}ms"

        private inline fun describeSdkWaitDone() =
            " ColdStartAdManager: SDK等待完成，开始尝试显示广告"

        private inline fun describeFirstLaunchCheckError(e: Exception) =
            " ColdStartAdManager: 检查首次启动状态异常 - ${e.message}"

        private inline fun describeResetNavOnError() =
            " ColdStartAdManager: 异常时重置shouldHandleNavigation = $shouldHandleNavigation"

        private inline fun describeAdTimeout() =
            " ColdStartAdManager: 广告显示超时，自动跳转到MainActivity"

        private inline fun describeAdStateReset() =
            " ColdStartAdManager: 重置冷启动广告标志"

        private inline fun describeTransitionDone() =
            " ColdStartAdManager: 标记跳转已完成，重置相关状态"

        // 冷启动广告状态管理
        // 冷启动广告是否已显示
        @Volatile
        private var coldStartAdShown = false

        // 标记是否正在处理冷启动广告
        @Volatile
        private var coldStartAdInProgress = false

        // 标记在广告关闭后是否需要MainActivity处理导航
        @Volatile
        private var shouldHandleNavigation = false

        // 标记跳转流程是否已经开始
        @Volatile
        private var adFlowStarted = false

        /**
         * 检查冷启动广告是否已开始流程
         */
        fun isAdFlowStartedState(): Boolean = adFlowStarted

        /**
         * 检查是否正在处理冷启动广告
         */
        fun isAdInProgress(): Boolean = coldStartAdInProgress

        /**
         * 检查是否需要处理导航
         */
        fun isShouldHandleNavigationState(): Boolean = shouldHandleNavigation

        /**
         * 重置广告状态
         */
        fun resetAdState() {
            // Clearing all four flags lets handleColdStart show an ad again (coldStartAdShown) and
            // lifts the shared guard in scheduleMainNavigation (adFlowStarted). A manager's own
            // scheduleStarted is not touched.
            coldStartAdShown = false
            coldStartAdInProgress = false
            shouldHandleNavigation = false
            adFlowStarted = false
            logD(TAG, describeAdStateReset())
        }

        /**
         * Returns the same flag as isShouldHandleNavigationState.
         */
        fun isShouldHandleNavigation(): Boolean = shouldHandleNavigation

        fun markNavigationHandled() {
            // adFlowStarted = true makes any later scheduleMainNavigation call return early and
            // stops the 8-second timeout from navigating, so this acts as taking the hand-off over
            // from this class.
            adFlowStarted = true
            shouldHandleNavigation = false
            coldStartAdInProgress = false
            logD(TAG, describeTransitionDone())
        }
    }

    // 配置参数
    private var retryCount = 0
    /**
     * retryCount belongs to this manager and is never reset. With maxRetries = 3, a manager makes
     * at most four show attempts: the first one plus three retries, each after retryDelayMs.
     */
    private val maxRetries = 3
    private val retryDelayMs = 1000L
    private val sdkWaitMs = 2000L
    /**
     * Minimum time in ms the hosting screen stays after a show call. scheduleMainNavigation waits
     * out whatever remains of it.
     */
    private val minDisplayMs = 3000L // 最小显示时间3秒
    // 防止重复调用 scheduleMainNavigation
    private var scheduleStarted: Boolean = false
    /**
     * Epoch millis set when a show call is issued. It stays 0 if no ad was ever shown, which makes
     * the elapsed time in scheduleMainNavigation huge and skips the wait.
     */
    private var adShowStartTime: Long = 0L

    /**
     * Either hands off to navigation once the retry limit is reached, or increments the count,
     * sleeps retryDelayMs and re-enters runColdStartAd. Example: when the fourth attempt fails,
     * retryCount is already 3, so it navigates with no further delay.
     */
    private suspend fun retryShowAd(reason: String) {
        if (retryCount >= maxRetries) {
            logD(TAG, describeRetryLimit(reason))
            scheduleMainNavigation()
            return
        }
        retryCount++
        logD(TAG, describeRetryShow(reason, this))
        delay(retryDelayMs)
        // The activity may have closed during the delay. In that case the flow stops here and no
        // navigation is scheduled from this path.
        if (!activity.isDestroyed && !activity.isFinishing) {
            runColdStartAd()
        } else logD(TAG, describeActivityDestroyedRetryStop())
    }

    // 尝试显示冷启动开屏广告
    private suspend fun runColdStartAd() {
        // One show attempt. Success means a show call was handed to an SDK, and that ad's close or
        // failure callback drives the rest. Failures go to retryShowAd in a new coroutine, so this
        // method returns without waiting for the retry.
        logD(TAG, describeRetryAttempt(this))

        // Activity状态检查
        if (activity.isDestroyed || activity.isFinishing) {
            logD(TAG, describeActivityDestroyedSkip())
            return
        }

        // SDK初始化检查
        val isAppLovinReady = DNSApplication.appLovinInitialized.get()
        // Readiness is read once per attempt; each retry reads both atomics again.
        val isPangleReady = DNSApplication.pangleInitialized.get()

        // 如果AppLovin已初始化，先等待1.2秒
        if (isAppLovinReady) {
            // This 1200 ms pause applies only on the AppLovin path and comes on top of the 2000 ms
            // sdkWaitMs spent in handleColdStart. The first AppLovin attempt therefore starts
            // about 3.2 s after the coroutine begins.
            delay(1200)
        }

        logD(TAG, describeSdkStatus(isAppLovinReady, isPangleReady))
        // With neither SDK initialized nothing can be shown, so the attempt counts as a failure
        // and goes to the retry path.
        if (!isAppLovinReady && !isPangleReady) {
            logD(TAG, describeAdSdkUninit())
            // 使用协程延迟重试
            lifecycleScope.launch {
                retryShowAd("SDK未初始化")
            }
            return
        }

        // 优先尝试AppLovin
        if (isAppLovinReady) {
            // showAppLovinAd returns true as soon as its manager exists, so the Pangle branch
            // below runs after this only when that manager is null. A failed AppLovin show reaches
            // Pangle through onAppLovinShowFailed instead.
            if (showAppLovinAd()) {
                return
            }
        }

        // 尝试Pangle
        if (isPangleReady) {
            if (showPangleAd()) {
                return
            }
        }

        // 都不可用，重试
        lifecycleScope.launch {
            // Reached when no SDK could start a show, e.g. the AppLovin manager is null and Pangle
            // reports no ad available.
            retryShowAd("所有广告平台都不可用")
        }
    }

    /**
     * 处理冷启动开屏广告
     * 该方法直接在Activity上下文中运行，并使用协程操作
     * 支持多家广告平台：AppLovin和Pangle
     * 
     * 包含同步首次启动检测机制，确保调用时正确性
     * 
     * 关键设置：
     * 1. 设置shouldHandleNavigation = true，表示需要在广告关闭后处理导航
     */
    fun handleColdStart(intent: Intent?) {
        // The checks run synchronously on the caller's thread, and the method returns before any
        // ad appears; the ad work continues in a lifecycleScope coroutine.
        logD(TAG, describeHandleStart())

        // 检查是否为冷启动
        if (!isLauncherIntent(intent)) {
            logD(TAG, describeNonColdStart())
            return
        }

        logD(TAG, describeRealColdStart())
        
        // 检查广告是否已经显示过
        if (coldStartAdShown) {
            // coldStartAdShown is process-wide, so another launcher intent while the process lives
            // skips the ad until resetAdState runs.
            logD(TAG, describeAlreadyShown())
            return
        }
        
        logD(TAG, describeNotShownYet())
        
        // 同步检查是否是首次启动
        logD(TAG, describeSyncCheckStart())
        
        val sharedPrefs = activity.applicationContext.getSharedPreferences("dns_preferences", Context.MODE_PRIVATE)
        // A missing key defaults to true, so a fresh install counts as a first open. The read is
        // synchronous, so this decision is made before any coroutine starts.
        val isFirstOpen = sharedPrefs.getBoolean("user_first_open", true)
        
        logD(TAG, describeFirstOpen(isFirstOpen))
        
        if (isFirstOpen) {
            // 首次启动需要显示协议界面，完全跳过开屏广告流程
            logD(TAG, describeProtocolSkip())
            // All flags are forced to false so no ad or navigation state carries into the
            // first-run flow; this manager then neither shows an ad nor navigates.
            shouldHandleNavigation = false
            coldStartAdShown = false
            coldStartAdInProgress = false
            logD(TAG, describeFirstLaunchState())
            return
        }
        
        // shouldHandleNavigation is set before the coroutine launches, so a caller checking
        // isShouldHandleNavigation right after this method returns already sees true.
        logD(TAG, describeNonFirstLaunch())

        // 标记需要MainActivity处理导航
        shouldHandleNavigation = true
        logD(TAG, describeNavigationSet())

        // 在主线程上启动协程
        lifecycleScope.launch {
            try {
                logD(TAG, describeColdStartDetected())
                // Both flags are set before the SDK wait, so isAdInProgress reports true for the
                // whole wait and any later show attempt.
                coldStartAdShown = true
                coldStartAdInProgress = true
                logD(TAG, describeAdShownState())

                // 等待SDK初始化
                logD(TAG, describeSdkWait(this@ColdStartAdManager))
                // Gives the SDKs sdkWaitMs (2000 ms) to finish initializing before the first
                // readiness check in runColdStartAd.
                delay(sdkWaitMs)
                logD(TAG, describeSdkWaitDone())

                // 超时保护：8秒后广告流程仍未结束则自动跳转
                val timeoutJob = lifecycleScope.launch {
                    // The timeout is counted from the end of the SDK wait, so it fires about 10 s
                    // after the coroutine starts. It navigates only if the flow is still in
                    // progress and adFlowStarted has not been set.
                    delay(8000L)
                    if (coldStartAdInProgress && !adFlowStarted) {
                        logD(TAG, describeAdTimeout())
                        scheduleMainNavigation()
                    }
                }

                // 显示广告
                runColdStartAd()
                // Cancelled as soon as runColdStartAd returns, which is after a show call is
                // issued or a retry coroutine is launched, not when the ad closes.
                timeoutJob.cancel()
            } catch (e: Exception) {
                // CancellationException is also an Exception, so if the lifecycle scope is
                // cancelled during a delay, control lands here and shouldHandleNavigation is
                // cleared.
                logD(TAG, describeFirstLaunchCheckError(e))
                // 异常情况下，重置导航状态
                shouldHandleNavigation = false
                logD(TAG, describeResetNavOnError())
            }
        }
        
        logD(TAG, describeHandleDone())
    }

    /**
     * 判断是否是冷启动
     */
    private fun isLauncherIntent(intent: Intent?): Boolean {
        // 检查intent是否有LAUNCHER类别和MAIN动作
        val hasMainAction = intent?.action == Intent.ACTION_MAIN
        // The ?. calls make a null intent yield false for both checks. Example: ACTION_MAIN with
        // CATEGORY_LAUNCHER gives true; an ACTION_VIEW deep link, or a MAIN intent without the
        // launcher category, gives false.
        val hasLauncherCategory = intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true

        // 仅当两个条件都满足时才是启动器冷启动
        val isFromLauncher = hasMainAction && hasLauncherCategory

        // 详细日志以便调试
        logD(TAG, describeIntentAction(intent))
        logD(TAG, describeIntentCategories(intent))
        logD(TAG, describeLauncherCategory(hasLauncherCategory))
        logD(TAG, describeMainAction(hasMainAction))
        logD(TAG, describeFromLauncher(isFromLauncher))
        logD(TAG, describeColdStartCheck())

        return isFromLauncher
    }

    /**
     * 显示Pangle开屏广告
     */
    private fun showPangleAd(): Boolean {
        // Returns false when the manager is null or reports no ad, letting the caller retry. On
        // true, the outcome arrives later through the close or failure callback.
        val pangleManager = DNSApplication.pangleAppOpenAdManager
        if (pangleManager == null) {
            logD(TAG, describePangleManagerUninit())
            return false
        }

        if (!pangleManager.isAdAvailable()) {
            logD(TAG, describePangleNotReady())
            return false
        }

        logD(TAG, describePangleShowStart())
        // Start time for the minimum-display wait. Each show call overwrites it, so only the
        // latest attempt counts.
        adShowStartTime = System.currentTimeMillis()

        // Logged with result "success" when the show call is issued, before the SDK reports
        // whether the ad actually displayed.
        AdEventLogger.logAdView(
            adSource = "pangle",
            adType = "appopen",
            adUnit = "cold_start",
            scene = "cold start",
            result = "success"
        )

        // The first lambda handles the ad closing and the second a show failure; the SDK invokes
        // them after this call returns.
        pangleManager.showAd(activity, {
            // onAdClosed
            onPangleAdClosed()
        }, {
            // onAdShowFailed
            onPangleShowFailed()
        })
        return true
    }

    /**
     * 显示AppLovin开屏广告
     */
    private fun showAppLovinAd(): Boolean {
        val appLovinManager = DNSApplication.appLovinAppOpenManager
        if (appLovinManager == null) {
            logD(TAG, describeAppLovinManagerUninit())
            return false
        }

        logD(TAG, describeAppLovinShowStart())
        // Same timing start as on the Pangle path. Here the only precondition is a non-null
        // manager.
        adShowStartTime = System.currentTimeMillis()

        AdEventLogger.logAdView(
            adSource = "applovin",
            adType = "appopen",
            adUnit = "cold_start",
            scene = "cold start",
            result = "success"
        )

        appLovinManager.showAd(activity, {
            // onAdClosed
            onAppLovinAdClosed()
        }, {
            // onAdShowFailed
            onAppLovinShowFailed()
        })

        return true
    }

    /**
     * AppLovin广告关闭回调
     * 安排跳转到MainActivity
     */
    private fun onAppLovinAdClosed() {
        // Closing the ad is the normal success path into navigation; the minimum-display wait is
        // applied there.
        logD(TAG, describeAppLovinShowDone())
        // 广告关闭后安排跳转
        scheduleMainNavigation()
    }

    /**
     * AppLovin开屏广告失败回调
     */
    private fun onAppLovinShowFailed() {
        logD(TAG, describeAppLovinShowFailed())
        // Fallback order after an AppLovin failure: Pangle if it is initialized and can show,
        // otherwise a retry that starts again from AppLovin in runColdStartAd.
        lifecycleScope.launch {
            // 尝试Pangle
            if (DNSApplication.pangleInitialized.get()) {
                if (showPangleAd()) return@launch
            }

            retryShowAd("AppLovin显示失败")
        }
    }

    /**
     * Pangle开屏广告关闭回调
     * 安排跳转到MainActivity
     */
    private fun onPangleAdClosed() {
        logD(TAG, describePangleShowDone())
        // 广告关闭后安排跳转
        scheduleMainNavigation()
    }

    /**
     * Pangle开屏广告失败回调
     */
    private fun onPangleShowFailed() {
        logD(TAG, describePangleShowFailed())
        lifecycleScope.launch {
            // There is no direct fallback to AppLovin here; the retry re-runs runColdStartAd,
            // which tries AppLovin first if it is initialized.
            retryShowAd("Pangle显示失败")
        }
    }

    /**
     * Only called from scheduleMainNavigation before the hand-off. It clears coldStartAdInProgress
     * and shouldHandleNavigation, and errors are only logged so that navigation still proceeds.
     */
    private fun clearAdResources() {
        try {
            logD(TAG, describeResourceClearStart())

            // 清理AppLovin资源
            val appLovinManager = DNSApplication.appLovinAppOpenManager
            if (appLovinManager != null && appLovinManager.isAdAvailable()) {
                logD(TAG, describeForceCloseAppLovin())
            }

            // 清理Pangle资源
            val pangleManager = DNSApplication.pangleAppOpenAdManager
            if (pangleManager != null && pangleManager.isLoading) {
                logD(TAG, describeForceClosePangle())
            }

            // 重置广告状态
            coldStartAdInProgress = false
            shouldHandleNavigation = false
            logD(TAG, describeResourceCleanupDone())
        } catch (e: Exception) {
            logD(TAG, describeCleanupException(e))
        }
    }

    /**
     * 安排最小显示时间后清理资源并进行安全跳转到 MainActivity
     */
    private fun scheduleMainNavigation() {
        // 防重入：确保只会安排一次清理+跳转流程
        synchronized(this) {
            // scheduleStarted guards this manager, while adFlowStarted is the process-wide flag
            // also set by markNavigationHandled, so navigation taken over elsewhere blocks this
            // one too. The lock is this instance, so it serializes callers of one manager only.
            if (scheduleStarted || adFlowStarted) {
                logD(TAG, describeCleanupSkipped())
                return
            }
            scheduleStarted = true
            adFlowStarted = true
        }

        lifecycleScope.launch {
            try {
                // 计算已显示时间，如果小于 minDisplayMs，则等待剩余时间
                val shown = System.currentTimeMillis() - adShowStartTime
                // Example: ad shown at t and closed at t+1200 gives shown = 1200 and wait = 1800,
                // so the screen stays 1800 ms longer. Closed at t+5000 gives wait = -2000 and no
                // delay.
                val wait = minDisplayMs - shown
                logD(TAG, describeAdShowDuration(shown, this@ColdStartAdManager))
                if (wait > 0) {
                    logD(TAG, describeWaitMinDisplay(wait))
                    delay(wait)
                }

                // 到此，已满足最小显示时间，执行清理并跳转
                logD(TAG, describeColdStartFlowDone())
                // Flags are cleared before MainActivity starts, so isAdInProgress and
                // isShouldHandleNavigationState are already false when it launches.
                clearAdResources()
                // 设置启动动画标记
                try {
                    // openAdLoading is set right before MainActivity starts. It has its own try so
                    // that a failure here still reaches launchMainActivity.
                    DNSApplication.openAdLoading.set(true)
                    logD(TAG, describeStartAnimFlagSet())
                } catch (e: Exception) {
                    logD(TAG, describeStartAnimFlagError(e))
                }
                launchMainActivity()
            } catch (e: Exception) {
                // Any error, including coroutine cancellation during the wait, still attempts
                // navigation; launchMainActivity checks whether the activity is alive.
                logD(TAG, describeOnCompleteError(e))
                launchMainActivity()
            }
        }
    }

    /**
     * 启动主界面（带异常检查）
     */
    private fun launchMainActivity() {
        try {
            // A destroyed or finishing activity cannot start the next screen, so this case only
            // logs and leaves the task as it is.
            if (!activity.isDestroyed && !activity.isFinishing) {
                // 使用显式Intent跳转到MainActivity，并使用FLAG_ACTIVITY_CLEAR_TASK清除任务栈
                val mainIntent = Intent(activity, MainActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK.
                // Together they start MainActivity as the root of a fresh task, dropping this
                // activity's task entries.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // This boolean extra marks that the launch came through this cold-start ad flow.
                mainIntent.putExtra("FROM_WELCOME_COLD_START_AD", true)  // 标记来自冷启动广告

                logD(TAG, describeStartMainActivity())

                // 启动MainActivity
                activity.startActivity(mainIntent)

                // 结束WelComeActivity
                activity.finish()

                logD(TAG, describeNavigatedMain())
            } else {
                logD(TAG, describeActivityDestroyedNoNav())
            }
        } catch (e: Exception) {
            logD(TAG, describeNavException(e))
            // 确保在异常情况下也能结束Activity
            try {
                // If starting MainActivity throws, the hosting activity is still finished so the
                // user is not left on it.
                activity.finish()
            } catch (finishException: Exception) {
                logD(TAG, describeFinishFailed(finishException))
            }
        }
    }
}
