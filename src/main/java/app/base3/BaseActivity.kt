/*
 * Adds two ad flows to every subclass: a countdown loading dialog on the first create, and an
 * app-open ad when the app returns to the foreground. Each resume also requests per-screen ad
 * scenes. onResume puts a signal into a one-slot channel and the foreground coroutine suspends on
 * it, so the ad check waits for the activity to resume; onPause drains the slot. adLock lets only
 * one foreground flow run at a time. The lock is released on each early return, on the no-ad path,
 * or by the ad's completion callback.
 */
package app.base3

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import ads.applovin.AppLovinAdsRepository
import ads.applovin.PangleInterstitialRepository
import ads.mediation.AdInitGate
import ads.mediation.AdManager
import ads.mediation.UserActivityTracker
import app.dialog.BaseDialogFragment
import app.dialog.CountdownDialogFragment
import app.host.HostActivity
import androidx.lifecycle.ViewModelProvider
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.activitys.DnsLogActivity
import com.tool.optimizer.dnschange.activitys.ServerActivity
import com.tool.optimizer.dnschange.activitys.WelComeActivity
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.without.ui.WithoutListActivity
import com.tool.optimizer.dnschange.entity.SceneType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseActivity : HostActivity() {

    /**
     * True means free; the foreground flow claims it with compareAndSet(true, false) so repeated
     * foreground events cannot start a second flow.
     */
    private val adLock: AtomicBoolean = AtomicBoolean(true)
    /**
     * Runtime subclass name captured at construction and returned by getSimpleName.
     */
    private val simpleName: String = this.javaClass.simpleName

    /**
     * Created on first access from the application object; later reads reuse the same factory.
     */
    val scope by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(DNSApplication.app)
    }

    // onResume 时发送信号，开屏广告流程等待该信号
    private val appOpenAdManager = Channel<Boolean>(1)

    companion object {
        // Shared by all activities and overwritten in onResume with the resumed class name.
        var lastScreenName: String? = null
    }

    /**
     * True from onSaveInstanceState until the next onResume; only this class can write it.
     */
    var isAfterSavedInstanceState: Boolean = false
        private set

    /**
     * Ignores the supplied override and reapplies the base context's current resource
     * configuration.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val resource = baseContext.resources
        val conf = resource.configuration
        super.applyOverrideConfiguration(conf)
    }

    override fun attachBaseContext(newBase: Context) {
        // Attaches the context returned by LocaleHelper.wrapContext for
        // DNSApplication.languageCode in place of newBase.
        val newContext = LocaleHelper.wrapContext(newBase, DNSApplication.languageCode)
        super.attachBaseContext(newContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These locals are captured by the observer lambda below, so a later foreground flow can
        // check whether the cold-start dialog is still showing.
        var loadingFragment5: BaseDialogFragment? = null
        var loadingFragment3: BaseDialogFragment? = null

        // 标记已检测一次冷启动
        val atomicPair = AppContextHolder.initialized.compareAndSet(false, true)

        // If the welcome screen is created first, it consumes the flag and no cold-start dialog is
        // shown anywhere.
        if (atomicPair && javaClass.simpleName != WelComeActivity::class.java.simpleName) {

            // 判断 Loading 是否正在显示中
            if ((loadingFragment3?.dialog?.isShowing != true) && !isDestroyed) {

                // 准备并显示 Loading 拦截界面
                loadingFragment5 = CountdownDialogFragment.newInstance(3800L)?.apply {
                    // Countdown of 3800 ms, shown under the tag "LoadingFragment5".
                    show(supportFragmentManager, "LoadingFragment5")
                }
            }

            // 标记已准备好 开屏广告
            DNSApplication.openAdLoading.compareAndSet(false, true)
        }

        // The welcome screen never registers the foreground observer, so it never starts the
        // app-open flow.
        if (javaClass.simpleName == WelComeActivity::class.java.simpleName) return

        // LiveData with this activity as owner delivers only while the activity is at least
        // started and drops the observer on destroy.
        DNSApplication.foregroundLiveData.observe(this@BaseActivity){isForeground->
            if(isForeground) {

                // 标记已准备好 开屏广告
                val isReady = DNSApplication.openAdLoading.compareAndSet(false, true)
                // 是否有待处理的开屏广告
                val isAppOpenAdPending = DNSApplication.consumeShowAppOpenOnForeground()

                // 是否可显示广告
                val canShowFullScreenAd = AdManager.canShowAdsNow()

                // 是否刚显示了全屏广告
                var isRecentlyShown = false
                if(this is MainActivity) {
                    isRecentlyShown=this.isAdShownRecently()
                }

                if(isAppOpenAdPending&&canShowFullScreenAd && isReady&&!isRecentlyShown){
                    lifecycleScope.launch(Dispatchers.Main.immediate) {
                        // A concurrent flow already holds the lock, so this one exits without
                        // touching it.
                        val isAd = adLock.compareAndSet(true, false)
                        if (!isAd) return@launch
                        // Drops any stale signal, then suspends until the next onResume sends a
                        // fresh one.
                        appOpenAdManager.tryReceive()
                        val adManagerInitialized = appOpenAdManager.receive()

                        // 是否安装不超过一天
                        val isFirstInstalledOverOneDay = UserActivityTracker.isDisabled()
                        // 是否可显示广告
                        val canShowFullScreenAd = AdManager.canShowAdsNow()
                        // 是否从通知切换服务器
                        var changeServerConnected= this@BaseActivity.intent?.getBooleanExtra("dns_Swicth",false)?:false
                        // In MainActivity its own changeServerConnected() replaces the intent
                        // extra.
                        val dynamicAdManagerUpdateManager = this@BaseActivity
                        if (dynamicAdManagerUpdateManager is MainActivity) {
                            changeServerConnected = dynamicAdManagerUpdateManager.changeServerConnected()
                        }
                        
                        // 优先检查启动屏返回标记，如果设置了，直接跳过本次开屏广告
                        val isReturningFromWithoutVpn = DNSApplication.splashReady
                        // A set splashReady skips exactly one ad and is cleared here.
                        if (isReturningFromWithoutVpn) {
                            DNSApplication.splashReady = false
                            adLock.set(true)
                            return@launch
                        }
                        
                        // 是否应该检查 App Open 广告
                        val checkAppOpen=(!this@BaseActivity.isAfterSavedInstanceState &&
                                !isFirstInstalledOverOneDay &&
                                canShowFullScreenAd &&
                                !changeServerConnected)

                        if (this@BaseActivity.isAfterSavedInstanceState && !adManagerInitialized) {
                            adLock.set(true)
                            return@launch
                        }

                        // Saved state, a disabled tracker, a full-screen ad being disallowed, or a
                        // server switch each ends the flow and frees the lock.
                        if (!checkAppOpen) {
                            adLock.set(true)
                            return@launch
                        }

                        // 显示 Loading 拦截界面
                        if (loadingFragment5?.dialog?.isShowing != true && !this@BaseActivity.isDestroyed) {
                            // Skipped while the cold-start dialog is still up, so the two dialogs
                            // never stack.
                            loadingFragment3= CountdownDialogFragment.newInstance(2000L, true)
                            loadingFragment3?.show(this@BaseActivity.supportFragmentManager, "LoadingFragment3")
                        }
                        // 1650 ms is shorter than the 2000 ms dialog, so readiness is checked
                        // while the dialog still covers the screen.
                        delay(1650)
                        // 检查此时开屏广告是否已准备好
                        val hasValidAppOpen =  AdManager.isFullScreenAdReady()
                        if(hasValidAppOpen)
                        {
                            // The lock is freed only in the completion callback, so no new flow
                            // starts until this ad is done.
                            AdManager.showAppOpenAdOnReopen(
                                activity = this@BaseActivity
                            ){
                                    adLock.set(true)
                            }
                        }else{
                            adLock.set(true)
                        }

                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // 清理所有AppLovin和Pangle广告
        try {
            // A failure in either cleanup is swallowed, so the state reset below still runs.
            ads.applovin.AppLovinAdsRepository.getInstance().destroyAll()
            ads.applovin.PangleInterstitialRepository.getInstance().recycle()
        } catch (e: Exception) {
            // 清理失败时忽略异常
        }

        // Activity销毁时强制重置广告状态
        ads.mediation.AdManager.resetFullScreenState("Activity onDestroy-强制重置")
    }

    override fun onPause() {
        super.onPause()
        // Removes a pending resume signal, so a flow started while paused must wait for the next
        // real resume.
        appOpenAdManager.tryReceive()

        // GlobalScope is not cancelled with the activity, so the reset runs 8 s later in every
        // case; only the reason text depends on whether the activity is finishing or destroyed.
        GlobalScope.launch(Dispatchers.Main) {
            delay(8 * 1000L)

            // 延迟后重置广告状态
            if (this@BaseActivity.isFinishing || this@BaseActivity.isDestroyed) {
                // Activity正在销毁
                ads.mediation.AdManager.resetFullScreenState("Activity销毁-保护重置")
            } else {
                // Activity还在，视为应用长时间后台
                ads.mediation.AdManager.resetFullScreenState("应用长时间后台-保护重置")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Cleared before the checks below, so a resumed activity counts as not saved.
        isAfterSavedInstanceState = false

        runCatching {
            // Capacity is 1: if a signal is already pending, trySend fails and the failure result
            // is discarded.
            appOpenAdManager.trySend(true)
        }

        // Together with the next check, this leaves lastScreenName equal to this class's simple
        // name after every resume.
        if (TextUtils.isEmpty(lastScreenName)) {
            lastScreenName = javaClass.simpleName
        }

        if (lastScreenName != javaClass.simpleName) {
            lastScreenName = javaClass.simpleName
        }

        // 未结束且未保存状态时加载广告
        if (!isFinishing && !isAfterSavedInstanceState) {

            // 首页加载广告
            if (javaClass == MainActivity::class.java) {
                // MainActivity requests the TYPE_OP_SUCC scene with ad unit "1" and then calls
                // connectAd with an empty action.
                AdInitGate.showAdScene(
                    activity = this@BaseActivity,
                    sceneType = SceneType.TYPE_OP_SUCC,
                    location = "1",
                    adUnit = "1"
                )
                AdInitGate.connectAd(activity = this@BaseActivity, action = {})
            }

            // 服务端/日志/白名单页加载广告
            if (javaClass == ServerActivity::class.java ||
                javaClass == DnsLogActivity::class.java ||
                javaClass == WithoutListActivity::class.java) {
                // These three screens share TYPE_OP_OTHER with ad unit "2".
                AdInitGate.showAdScene(
                    activity = this@BaseActivity,
                    sceneType = SceneType.TYPE_OP_OTHER,
                    location = "1",
                    adUnit = "2"
                )
            }

            // 预加载开屏广告
            GlobalScope.launch(Dispatchers.Main) {
                // The same tracker flag that blocks the app-open ad also stops preloading.
                val flagALL = UserActivityTracker.isDisabled()
                if (!flagALL) {
                    AdInitGate.preloadAd(activity = this@BaseActivity)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Set after super has saved the state.
        isAfterSavedInstanceState = true
    }

    /**
     * 设置透明状态栏
     */
    fun transparentStatusBar(statusBarTransparent: Boolean?, isImmersiveContent: Boolean? = false) {
        // Lets the layout extend behind a transparent status bar; statusBarTransparent does not
        // change this path.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // 如果 isImmersiveContent 为 true，则设置全屏标记
        if (isImmersiveContent == true) {
            // requestWindowFeature must run before the content view is set, so immersive mode is
            // only usable when this is called early in onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    fun getSimpleName(): String {
        return this.simpleName
    }
}
