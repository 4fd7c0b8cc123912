/*
 * Sets up process-wide state when the app starts and puts off ad SDK setup until the first
 * activity resumes. onCreate installs a chained crash handler and fills the companion-object
 * fields and context holders. It then starts coroutines on the MainScope this class delegates to,
 * for the signing check, the advertising-ID fetch and the connection-count reset. The first
 * onActivityResumed posts initPangleAndAppLovin to that activity's decor view. SDK success
 * callbacks then launch splash and native preloads, which poll currentActivity as kept up to date
 * by onActivityStarted. Process ON_START/ON_STOP events flip foregroundLiveData and the app-open
 * flags, and memory callbacks destroy cached ads.
 */
package com.tool.optimizer.dnschange

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.sqlite.SQLiteException
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.kochava.tracker.Tracker
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.datasource.RegionDetector
import dns.check.action.Coder
import app.support.DnsSupportHelper
import app.cache.servers.ServerRepository
import app.res.ResourceIdsI
import ads.analytics.AdEventLogger
import ads.analytics.Analytics
import ads.applovin.AppLovinAdsRepository
import ads.applovin.AppLovinAppOpenManager
import ads.applovin.PangleAppOpenAdManager
import ads.applovin.PangleInterstitialRepository
import ads.mediation.AdManager
import ads.mediation.UserActivityTracker
import app.coldstart.ColdStartAdManager
import startup.AfterFirstFrameRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DNS 应用入口，初始化广告 SDK 并管理前后台生命周期。
 * 各处的日志消息仅以 lambda 形式构建，不会输出。
 */
class DNSApplication : Application(), LifecycleObserver, CoroutineScope by MainScope() {

    @Keep
    private var helper: DnsSupportHelper? = null

    /**
     * Holds the handler that was installed before onCreate replaced it, so crashHandler can pass
     * the crash on after logging; when it is null the exception is only logged.
     */
    var previousHandler: Thread.UncaughtExceptionHandler? = null
    val logTag = "[DNSCHANGER-APPLICATION]"
    private var currentActivityName: String? = null
    /**
     * Makes the deferred SDK initialization run once: compareAndSet in onActivityResumed lets only
     * the first resume in the process post initPangleAndAppLovin, and later activities or
     * recreated ones skip it.
     */
    private val decorPostDone = AtomicBoolean(false)
    /**
     * Runs on the crashing thread: it sleeps 750 ms, logs a fixed message and then the throwable
     * through DnsLogger, and finally hands off to previousHandler. An interrupt during the sleep
     * is swallowed so the logging still happens.
     */
    val crashHandler = Thread.UncaughtExceptionHandler { thread, exception ->
        try {
            Thread.sleep(750L)
        } catch (e: InterruptedException) {
        }
        DnsLogger.logTagged(
            this@DNSApplication,
            arrayOf(logTag, DnsLogger.LogLevel.ERROR.toString()),
            "Caught uncaught exception"
        )
        DnsLogger.logTaggedError(
            this@DNSApplication,
            arrayOf(logTag, DnsLogger.LogLevel.ERROR.toString()),
            exception
        )
        this@DNSApplication.isCannotCreateInterfaceError(exception)
        if (previousHandler != null) {
            previousHandler!!.uncaughtException(thread, exception)
        }
    }

    var initDoneFlag: Boolean? = false

    /**
     * ProcessLifecycleOwner calls this when the whole app goes to the background, not for each
     * activity. Clearing openAdLoading lets the next foreground start a new app-open load, and a
     * failure in the cold-start reset is caught so lifecycle dispatch goes on.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        foregroundLiveData.setValue(false)
        openAdLoading.set(false)
        try {
            ColdStartAdManager.resetAdState()
        } catch (e: Exception) {
            val resetMessage = { "重置冷启动广告状态异常: " + e.message }
        }
    }

    /**
     * Arms showAppOpenOnForeground; consumeShowAppOpenOnForeground reads and clears it, so each
     * return to the foreground hands true to at most one caller.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        foregroundLiveData.setValue(true)
        showAppOpenOnForeground = true
    }

    /**
     * The crash handler is installed before anything else, so failures in the rest of setup reach
     * it. The context holders and preferences are filled before any coroutine is launched.
     */
    override fun onCreate() {
        super.onCreate()
        appContext = this
        app = this
        // The old handler must be read before setDefaultUncaughtExceptionHandler runs; in the
        // reverse order previousHandler would be crashHandler itself, and a crash would call it
        // again and again.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        ColdStartAdManager.resetAdState()
        Analytics.getOrCreateInstance().initialize(this)
        AppContextHolder.context = this
        AppContextHolder.app = this
        ServerRepository.context = this
        AppDataSource.getInstance().withContext(this)
        AppDataSource.getInstance().initPreferences(this)
        // Mode 0 is Context.MODE_PRIVATE; the result is stored in the companion so other code can
        // read it through DNSApplication.preferences.
        val sharedPreferences = getSharedPreferences("DNSApplication", 0)
        preferences = sharedPreferences
        val deviceId: String = RegionDetector.getDeviceId()
        val deviceIdMessage = { "deviceId:$deviceId" }
        // The IO dispatcher is used only to call AfterFirstFrameRunner.schedule; the callback
        // passed to it only builds a message.
        launch(Dispatchers.IO) {
            AfterFirstFrameRunner.schedule(this@DNSApplication) {
                val loadedMessage = { "本地配置初始化完成，推荐数据已加载" }
            }
        }
        emptyStartupHook()
        initLifecycleAndAds()
        // Creating these after initLifecycleAndAds has registered the callbacks is fine: activity
        // callbacks arrive on the main thread only after onCreate returns, so both lateinit fields
        // are set before onActivityStarted reads them.
        pangleAppOpenAdManager = PangleAppOpenAdManager()
        appLovinAppOpenManager = AppLovinAppOpenManager()
        val startMessage = { "开始初始化广告（已改为延迟到首帧后）" }
        val regionMessage = { "当前所在地区=" + RegionDetector.getCountryCode() }
        initCoderAsync()
        // Runs on MainScope's main dispatcher. The advertising ID is fetched only when the stored
        // GAID is null or empty, since TextUtils.isEmpty is true for both.
        launch {
            if (TextUtils.isEmpty(AppDataSource.getInstance().getGaid())) {
                RegionDetector.fetchAdvertisingId()
            }
        }
    }

    /**
     * Frees every cached AppLovin ad and recycles Pangle interstitials. Any exception is caught,
     * so super.onLowMemory still runs.
     */
    override fun onLowMemory() {
        DnsLogger.logMessage(
            this@DNSApplication,
            this@DNSApplication.logTag,
            "Application got message about low memory"
        )
        try {
            AppLovinAdsRepository.getInstance()
                .destroyAll()
            PangleInterstitialRepository.getInstance()
                .recycle()
            val clearedMessage = { "onLowMemory: 已清理所有AppLovin和Pangle广告释放内存" }
        } catch (e: Exception) {
            val errorMessage = { "onLowMemory: 清理广告时发生异常: " + e.message }
        }
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        DnsLogger.logMessage(
            this@DNSApplication,
            this@DNSApplication.logTag,
            "Memory was trimmed. Level: $level"
        )
        // TRIM_MEMORY_MODERATE is 60. Levels such as RUNNING_LOW (10), UI_HIDDEN (20) or
        // BACKGROUND (40) keep the ads, while MODERATE (60) and COMPLETE (80) destroy all AppLovin
        // ads. Unlike onLowMemory, Pangle ads are left alone here.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            try {
                AppLovinAdsRepository.getInstance()
                    .destroyAll()
                val clearedMessage = { "onTrimMemory: 内存紧张(level=$level)，已清理所有AppLovin广告" }
            } catch (e: Exception) {
                val errorMessage = { "onTrimMemory: 清理AppLovin广告时发生异常: " + e.message }
            }
        }
        super.onTrimMemory(level)
    }

    /**
     * Adding this object as a ProcessLifecycleOwner observer is what drives onAppForegrounded and
     * onAppBackgrounded. The lifecycle registry needs that call on the main thread, and onCreate
     * provides it.
     */
    fun initLifecycleAndAds() {
        registerActivityCallbacks()
        ProcessLifecycleOwner.get()
            .lifecycle
            .addObserver(this)
        launch(Dispatchers.IO) {
            // Only a stored connection count of exactly 0 starts resetAllAsync; any other count
            // leaves the tracker data as it is.
            if (UserActivityTracker.loadConnectionCount() == 0L) {
                UserActivityTracker.resetAllAsync()
            }
        }
    }

    /**
     * Coder gets the context first, then checkSignatureOrThrow gets the assets, the process name
     * and the signing-certificate hash codes. Both helpers also run on the IO thread here. Any
     * Throwable, including the one thrown when the check fails, is caught inside the coroutine, so
     * it never reaches crashHandler.
     */
    fun initCoderAsync() {
        launch(Dispatchers.IO) {
            try {
                Coder.initContext(this@DNSApplication)
                val ctx: Context = this@DNSApplication
                Coder.checkSignatureOrThrow(
                    ctx,
                    ctx.resources.assets,
                    resolveProcessName(),
                    collectSignatureHashes()
                )
            } catch (exception: Throwable) {
                val errorMessage = { "initKey 异常: " + exception.message }
            }
        }
    }

    /**
     * currentActivity may still be null right after SDK init, so the coroutine polls for it before
     * calling AdManager.loadAdsForType. It loads only into an activity that is neither destroyed
     * nor finishing.
     */
    private fun preloadSplashAd(context: Context, platform: String) {
        try {
            val startMessage = { "开始预加载开屏广告 - 平台: $platform" }
            launch(Dispatchers.Main) {
                try {
                    var retryCount = 0
                    // Polls at most 10 times at 200 ms, so it waits about 2 s in all; if no
                    // activity has appeared by then the load is skipped rather than queued.
                    while (currentActivity == null && retryCount < 10) {
                        delay(200L)
                        retryCount++
                        val retryMessage = { "等待Activity创建，重试次数: $retryCount" }
                    }
                    val activity = currentActivity
                    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                        AdManager.loadAdsForType(activity)
                        val sentMessage = { "开屏广告预加载请求已发送 - 平台: $platform" }
                    } else {
                        val unavailableMessage = { "Activity不可用，预加载失败 - 平台: $platform" }
                    }
                } catch (e: Exception) {
                    val errorMessage = { "开屏广告预加载异常 - 平台: $platform, 错误: " + e.message }
                }
            }
        } catch (e: Exception) {
            val errorMessage = { "预加载开屏广告过程异常 - 平台: $platform, 错误: " + e.message }
        }
    }

    /**
     * Waits for an activity in the same way as preloadSplashAd, then asks AdManager for native ads
     * with the "preload" argument; the completion callback only builds a message.
     */
    private fun preloadNativeAd(context: Context, platform: String) {
        try {
            val startMessage = { "开始预加载原生广告 - 平台: $platform" }
            launch(Dispatchers.Main) {
                try {
                    var retryCount = 0
                    while (currentActivity == null && retryCount < 10) {
                        delay(200L)
                        retryCount++
                        val retryMessage = { "等待Activity创建，重试次数: $retryCount" }
                    }
                    val activity = currentActivity
                    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                        AdManager.loadNativeAds(activity, "preload") {
                            val loadedMessage = { "原生广告预加载完成 - 平台: $platform" }
                        }
                        val sentMessage = { "原生广告预加载请求已发送 - 平台: $platform" }
                    } else {
                        val unavailableMessage = { "Activity不可用，原生广告预加载失败 - 平台: $platform" }
                    }
                } catch (e: Exception) {
                    val errorMessage = { "原生广告预加载异常 - 平台: $platform, 错误: " + e.message }
                }
            }
        } catch (e: Exception) {
            val errorMessage = { "预加载原生广告过程异常 - 平台: $platform, 错误: " + e.message }
        }
    }

    /**
     * A new PAGConfig is built on every call and the context argument is not read. Multi-process
     * support is turned on and SDK debug logging is turned off.
     */
    fun buildPangleConfig(context: Context?): PAGConfig {
        return PAGConfig.Builder()
            .appId("YOUR_PANGLE_APP_ID")
            .appIcon(ResourceIdsI.appIcon)
            .debugLog(false)
            .supportMultiProcess(true)
            .build()
    }

    fun emptyStartupHook() {
    }

    /**
     * Runs on the main thread from the decor-view post. Pangle's callback sets or clears
     * pangleInitialized and logs the result with AdEventLogger; only success leads to preloading.
     * The Kochava tracker is started at the end whatever happens with Pangle.
     */
    private fun initPangleAndAppLovin(applicationContext: Context) {
        val delayedMessage = { "延迟初始化：Pangle / AppLovin / Kochava" }
        val pangleMessage = { "该国家地区显示pangle广告 初始化pangle广告（延迟）" }
        PAGSdk.init(applicationContext, buildPangleConfig(applicationContext), object : PAGSdk.PAGInitCallback {
            override fun fail(code: Int, msg: String) {
                val failMessage = { "pangle init fail: $code" }
                AdEventLogger.logInitialSdk("pangle", "failed", "$code:$msg")
                pangleInitialized.set(false)
            }

            override fun success() {
                AdEventLogger.logInitialSdk("pangle", "success")
                val successMessage = { "pangle init success" }
                pangleInitialized.set(true)
                // The 500 ms pause runs on MainScope before both preloads start, and each preload
                // then does its own wait for an activity.
                this@DNSApplication.launch {
                    delay(500L)
                    preloadSplashAd(applicationContext, "Pangle")
                    preloadNativeAd(applicationContext, "Pangle")
                }
            }
        })
        val appLovinMessage = { "该国家地区显示AppLovin广告 初始化AppLovin广告（延迟）" }
        val sdkKey = "YOUR_APPLOVIN_SDK_KEY"
        // 仅构建配置与监听器，未调用 initialize
        AppLovinSdkInitializationConfiguration.builder(sdkKey, applicationContext)
            .setMediationProvider("max").build()
        AppLovinSdk.getInstance(applicationContext)
        // A null or empty countryCode counts as failure: appLovinInitialized is cleared, the
        // failure is logged and nothing is preloaded. Otherwise the flag is set and both preloads
        // start at once, with no 500 ms delay as on the Pangle path.
        val initializationListener = AppLovinSdk.SdkInitializationListener { configuration ->
            val countryCode = configuration.countryCode ?: ""
            if (countryCode.isEmpty()) {
                val failMessage = { "初始化可能失败: countryCode为空" }
                appLovinInitialized.set(false)
                AdEventLogger.logInitialSdk("applovin", "failed", "countryCode is empty")
                return@SdkInitializationListener
            }
            val doneMessage = { "初始化完成: $configuration" }
            appLovinInitialized.set(true)
            AdEventLogger.logInitialSdk("applovin", "success", countryCode)
            this@DNSApplication.launch {
                preloadSplashAd(applicationContext, "AppLovin")
                preloadNativeAd(applicationContext, "AppLovin")
            }
        }
        Tracker.getInstance()
            .startWithAppGuid(applicationContext, "YOUR_KOCHAVA_APP_GUID")
    }

    /**
     * Returns Signature.hashCode() for each signature in the order the package manager lists them.
     * A null signatures array gives an empty list. An unknown package name would make
     * getPackageInfo throw, which initCoderAsync catches.
     */
    private fun collectSignatureHashes(): List<Int> {
        val signatures: Array<Signature>? = getPackageManager()
            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            .signatures
        val packageMessage = { "packageName : $packageName" }
        val signatureArray: Array<Signature> = signatures ?: emptyArray()
        for (signature: Signature in signatureArray) {
            val hashMessage = { "Signature hashcode : " + signature.hashCode() }
        }
        if (signatures == null) {
            return emptyList()
        }
        val hashList: MutableList<Int> = ArrayList(signatures.size)
        for (signature: Signature in signatures) {
            hashList.add(signature.hashCode())
        }
        return hashList
    }

    /**
     * On API 28 and above this uses Application.getProcessName. Below that it tries
     * ActivityThread.currentProcessName by reflection, then falls back to the first line of
     * /proc/<pid>/cmdline, trimmed. If both fallbacks fail the result is null. pid defaults to the
     * calling process.
     */
    private fun resolveProcessName(pid: Int? = Process.myPid()): String? {
        return if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            var processName: String? = null
            try {
                processName = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentProcessName")
                    .invoke(null) as? String
            } catch (ignored: Exception) {
                processName = null
            }
            if (TextUtils.isEmpty(processName)) {
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                    processName = reader.readLine()
                    if (!TextUtils.isEmpty(processName)) {
                        processName = processName!!.trim()
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    processName = null
                } finally {
                    if (reader != null) {
                        try {
                            reader.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            processName
        }
    }

    /**
     * Checks only the exception and its direct cause for SQLiteException, so a SQLiteException
     * nested two levels down is not detected. Example: RuntimeException(SQLiteException()) gives
     * true; IllegalStateException("Cannot Create Interface") gives true after lowercasing; an
     * exception with a null message gives false.
     */
    private fun isCannotCreateInterfaceError(exception: Throwable): Boolean {
        return if (exception is SQLiteException
            || exception.cause != null && exception.cause is SQLiteException
        ) {
            true
        } else if (exception.message != null) {
            val message = exception.message!!.lowercase()
            message.contains("cannot create interface")
        } else {
            false
        }
    }

    /**
     * Of these callbacks, only onActivityStarted and onActivityResumed do any work.
     */
    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(
            object : ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {
                    // currentActivity is replaced when at least one of the two app-open managers
                    // has no ad ready. When both have ads available, the previously stored
                    // activity is kept.
                    if (!appLovinAppOpenManager.isAdAvailable() || !pangleAppOpenAdManager.isAdAvailable()) {
                        currentActivity = activity
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    currentActivityName = activity.javaClass.getName()
                    // Posting to the decor view delays SDK initialization until that view's
                    // message queue runs the task, after the first resume. The application context
                    // is passed so the SDKs do not hold the activity, and any throwable is caught
                    // so the post cannot crash the app.
                    if (decorPostDone.compareAndSet(false, true)) {
                        activity.window?.decorView?.post {
                            try {
                                this@DNSApplication.initPangleAndAppLovin(activity.applicationContext)
                            } catch (t: Throwable) {
                                val errorMessage = { "延迟初始化SDK异常: " + t.message }
                            }
                        }
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }
            })
    }

    companion object {
        lateinit var preferences: SharedPreferences
        lateinit var app: Application
        /**
         * Set in onCreate; until then it and getContext() return null.
         */
        var appContext: Context? = null
        lateinit var appLovinAppOpenManager: AppLovinAppOpenManager
        lateinit var pangleAppOpenAdManager: PangleAppOpenAdManager
        /**
         * Static strong reference read by the preload loops; those loops check isDestroyed and
         * isFinishing before they use it.
         */
        var currentActivity: Activity? = null
        @Volatile
        var splashReady: Boolean = false
        val splashDoneFlag = AtomicBoolean(false)
        /**
         * Written by onAppForegrounded and cleared by consumeShowAppOpenOnForeground.
         */
        var showAppOpenOnForeground: Boolean = false
        var languageCode: String = "en"
        var initLiveData: MutableLiveData<Any?> = MutableLiveData<Any?>()
        var foregroundLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
        val pendingLiveData: MutableLiveData<Boolean?> =
            MutableLiveData<Boolean?>()

        /**
         * Set from the SDK initialization listener; true only after a successful callback with a
         * non-empty country code.
         */
        var appLovinInitialized: AtomicBoolean = AtomicBoolean(false)

        /**
         * Set by the Pangle init callback: true on success, false on fail.
         */
        var pangleInitialized: AtomicBoolean = AtomicBoolean(false)

        /**
         * Reset to false on every ON_STOP, so a load flag left set from one foreground session is
         * not carried into the next.
         */
        var openAdLoading: AtomicBoolean = AtomicBoolean(false)

        var keyHashes: Array<String> = arrayOf(
            "45f33d62daa59dec2a20728aec3050b9f", "42ff35112a7b5f30bc43a0651e4a8c595",
            "4b38ec6ed94dc896746aaeabde55a9f31", "44b2b9088a1d2fe760c7f30053dc376c3",
            "4c280003357d8d17660560489fc34b317", "473059fca6c1e8c49c30977efcfb925d8"
        )

        fun getContext(): Context? = appContext

        /**
         * 读取并清除“回到前台时展示开屏广告”标志。
         */
        fun consumeShowAppOpenOnForeground(): Boolean {
            val value = showAppOpenOnForeground
            showAppOpenOnForeground = false
            return value
        }
    }
}
