/*
 * Runs the splash screen, which either waits on a cold-start ad flow or runs the normal startup
 * fragment, and then opens MainActivity. onCreate closes duplicate launches and passes the intent
 * to ColdStartAdManager. Its navigation flag then decides between a loading-mode StartUpFragment
 * and a fragment chosen from a stored first-open flag. StartUpFragment calls back onFinished,
 * which leaves early if the ad flow has started and otherwise marks navigation handled, preloads
 * data and starts MainActivity. The companion fields and the flags on ColdStartAdManager's
 * companion are shared by every instance in the process.
 */
package com.tool.optimizer.dnschange.activitys

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope

import ads.mediation.AppUtils
import ads.mediation.NetworkChecker
import app.base3.BaseFragment
import app.base3.LocaleHelper
import app.coldstart.ColdStartAdManager
import app.dialog.StartUpFragment
import app.dialog.WelcomeFragment
import androidx.activity.enableEdgeToEdge
import app.host.HostActivity
import com.tool.optimizer.dnschange.R
import app.support.DnsSupportHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.MainActivity

/**
 * Implements StartUpFragment.StopListener so that a StartUpFragment can report back through
 * onFinished.
 */
class WelComeActivity : HostActivity(), StartUpFragment.StopListener {
    var TAG: String = WelComeActivity::class.java.simpleName
    private lateinit var coldStartAdManager: ColdStartAdManager

    private fun setupStatusBar(isDarkText: Boolean?,isHideStatusBar:Boolean?=false) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = flags

        // requestWindowFeature only works before content is set, so onCreate calls setupStatusBar
        // before setContentView; reversing that order would break this branch.
        if (isHideStatusBar==true){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
    }

    /**
     * Ignores the configuration passed in and reapplies the base context's own configuration,
     * which keeps the wrapper set in attachBaseContext in force.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        super.applyOverrideConfiguration(baseContext.resources.configuration)
    }
    /**
     * Wraps the context with DNSApplication.languageCode, so this activity's resources resolve in
     * that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, DNSApplication.languageCode))
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // enableEdgeToEdge is called only on API 31 and above, and before super.onCreate.
        if (Build.VERSION.SDK_INT >= 31) {
            enableEdgeToEdge()
        }
        super.onCreate(savedInstanceState)
        
        // Kept in the companion object and read at the end of onFinished to log how long the
        // splash took.
        startTime = System.currentTimeMillis()

        // If this activity is not the task root, the task already holds another activity, so this
        // instance closes without showing anything; in that case coldStartAdManager is never
        // assigned.
        if (!isTaskRoot) {
            finish()
            return
        }

        // A BROUGHT_TO_FRONT launch after a previous onFinished has set shownLaunchAnimation in
        // this process skips the splash.
        val isLauncher = intent != null &&
                (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
        if (shownLaunchAnimation && isLauncher) {
            finish()
            return
        }

        // Only switches false to true; if the flag is already set, nothing changes.
        DNSApplication.splashDoneFlag.compareAndSet(false, true)

        // 初始化状态栏
        setupStatusBar(isDarkText = false)

        // The layout must contain containerFragment, which both fragment setup methods add into.
        setContentView(R.layout.activity_welcome2)

        debugLog({ "WelcomeActivity: 准备初始化ColdStartAdManager" }, TAG)
        coldStartAdManager = ColdStartAdManager(this, lifecycleScope)

        debugLog({ "WelcomeActivity: 调用handleColdStartAd BEFORE" }, TAG)
        // handleColdStart must run before isShouldHandleNavigation is read, because the branch
        // below depends on the flag as it stands after this call.
        coldStartAdManager.handleColdStart(intent)
        debugLog({ "WelcomeActivity: 调用handleColdStartAd AFTER" }, TAG)

        // 检查是否需要处理冷启动广告
        val shouldHandleNavigation = ColdStartAdManager.isShouldHandleNavigation()
        debugLog({ "WelcomeActivity: shouldHandleNavigation = $shouldHandleNavigation" }, TAG)

        // When true, StartUpFragment is shown as a loading screen; when false, the normal fragment
        // choice runs.
        if (shouldHandleNavigation) {
            debugLog({ "WelcomeActivity: ColdStartAdManager正在处理，显示Loading界面" }, TAG)
            setupLoadingFragment()
        } else {
            debugLog({ "WelcomeActivity: ColdStartAdManager未处理，继续正常流程" }, TAG)
            setupFragmentLogic()
        }
    }
    override fun onDestroy() {
        super.onDestroy()

        // 检查广告状态并清理
        try {
            // The isInitialized check covers the early returns in onCreate that finish before the
            // manager is created.
            if (::coldStartAdManager.isInitialized) {
                debugLog({ "WelcomeActivity: onDestroy时清理冷启动广告资源" }, TAG)

                // 检查广告状态
                val adState = ColdStartAdManager.Companion
                val inProgress = adState.isAdInProgress()

                // An ad still marked in progress when this activity is destroyed is forced to
                // handled, so the shared flag does not stay in that state; any exception here is
                // only logged.
                if (inProgress) {
                    debugLog({ "WelcomeActivity: 广告仍在进行中，强制标记完成" }, TAG)
                    adState.markNavigationHandled()
                }
            }
        } catch (e: Exception) {
            debugLog({ "WelcomeActivity: onDestroy清理异常 - ${e.message}" }, TAG)
        }

        debugLog({ "WelcomeActivity: onDestroy完成" }, TAG)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        debugLog({ "onRestoreInstanceState" }, TAG)
    }

    override fun onFinished() {
        // 检查冷启动广告状态
        val adState = ColdStartAdManager.Companion
        // Once the ad flow has started, the ad manager owns navigation, so this callback changes
        // no flags and starts no activity.
        if (adState.isAdFlowStartedState()) {
            debugLog({ "WelcomeActivity: ColdStartAdManager已处理跳转，跳过onAnimatorStop逻辑" }, TAG)
            return
        }

        // 标记广告完成状态
        adState.markNavigationHandled()

        // The preload runs in its own child coroutine and the steps after it do not wait for it; a
        // failure there is only logged.
        lifecycleScope.launch {
            // 只有在普通启动流程中才加载并启动MainActivity
            launch(Dispatchers.Main) {
                try {
                    debugLog({ "WelcomeActivity: 开始预加载MainActivity数据" }, TAG)
                    NetworkChecker.preloadMainActivityData(this@WelComeActivity)
                    DnsSupportHelper.prepare(this@WelComeActivity)
                    debugLog({ "WelcomeActivity: 预加载完成" }, TAG)
                } catch (e: Exception) {
                    debugLog({ "WelcomeActivity: 预加载异常: ${e.message}" }, TAG)
                }
            }

            // 标记启动完成
            DNSApplication.splashDoneFlag.set(true)

            debugLog({ "WelComeActivity: 跳转前已设置shownLaunchAnimation=true，确保MainActivity跳过loading显示" }, TAG)

            // 跳转到普通MainActivity
            val i = Intent(this@WelComeActivity, MainActivity::class.java)
            // Tags the intent as coming from the normal startup path rather than the ad flow.
            i.putExtra("FROM_WELCOME_NORMAL", true)

            debugLog({ "WelcomeActivity: 启动MainActivity并清空任务栈" }, TAG)
            AppUtils.startActivityWithAnimation(this@WelComeActivity, i)
            
            debugLog({ "time:${System.currentTimeMillis() - startTime}" }, TAG)
            finish()
            // Set after finish and kept for the whole process, so later brought-to-front launches
            // close at once in onCreate.
            shownLaunchAnimation = true
            debugLog({ "onStop $this" }, TAG)
        }
    }
    /**
     * Companion fields are shared by all instances and last until the process ends.
     */
    companion object {
        private var startTime: Long = 0
        private var shownLaunchAnimation: Boolean = false
    }

    /**
     * Checks the navigation flag again and adds no fragment if the ad manager has taken over.
     */
    fun setupFragmentLogic() {
        debugLog({ "WelcomeActivity: setupFragmentLogic 开始执行" }, TAG)
        try {
            // 再次检查ColdStartAdManager状态
            val shouldHandleNavigation = ColdStartAdManager.isShouldHandleNavigation()
            debugLog({ "WelcomeActivity: setupFragmentLogic中再次检查 shouldHandleNavigation = $shouldHandleNavigation" }, TAG)

            if (shouldHandleNavigation) {
                debugLog({ "WelcomeActivity: ColdStartAdManager正在处理导航，跳过Fragment创建" }, TAG)
                return
            }

            // 从SharedPreferences读取用户状态，判断显示哪个Fragment
            val sharedPref = getSharedPreferences("dns_preferences", MODE_PRIVATE)
            // A missing key counts as true, so a fresh install shows WelcomeFragment; only a
            // stored false leads to StartUpFragment.
            val userFirstOpen = sharedPref.getBoolean("user_first_open", true)
            debugLog({ "WelcomeActivity: userFirstOpen = $userFirstOpen (from SP)" }, TAG)

            val fragment: BaseFragment = if (!userFirstOpen) {
                debugLog({ "WelcomeActivity: 创建 DnsStartUpFragment" }, TAG)
                val startUpFragment = StartUpFragment()
                // Only StartUpFragment gets this activity as its listener, so only that branch can
                // reach onFinished from here.
                startUpFragment.setListener(this)
                startUpFragment
            } else {
                debugLog({ "WelcomeActivity: 创建 WelComeFragment" }, TAG)
                WelcomeFragment()
            }

            debugLog({ "WelcomeActivity: 准备添加Fragment到界面" }, TAG)
            // Runs any pending transactions first, so isAdded reflects the manager's current state
            // before the add.
            supportFragmentManager.executePendingTransactions()
            if (!fragment.isAdded) {
                val ft = supportFragmentManager.beginTransaction()
                ft.add(R.id.containerFragment, fragment, fragment.getSimpleName3())
                ft.commit()
            }
            debugLog({ "WelcomeActivity: Fragment已添加到界面" }, TAG)
        } catch (e: Exception) {
            debugLog({ "WelcomeActivity: setupFragmentLogic异常 - ${e.message}" }, TAG)
            e.printStackTrace()
        }
    }

    // 显示Loading Fragment
    fun setupLoadingFragment() {
        // Always adds a StartUpFragment wired to onFinished, whatever the first-open flag says, so
        // the ad path still ends through the same callback.
        debugLog({ "WelcomeActivity: setupLoadingFragment 开始执行" }, TAG)
        try {
            // 直接显示DnsStartUpFragment作为Loading界面
            debugLog({ "WelcomeActivity: 创建 DnsStartUpFragment (Loading模式)" }, TAG)
            val startUpFragment = StartUpFragment()
            startUpFragment.setListener(this)

            debugLog({ "WelcomeActivity: 准备添加Loading Fragment到界面" }, TAG)
            supportFragmentManager.executePendingTransactions()
            if (!startUpFragment.isAdded) {
                val ft = supportFragmentManager.beginTransaction()
                ft.add(R.id.containerFragment, startUpFragment, startUpFragment.getSimpleName3())
                ft.commit()
            }
            debugLog({ "WelcomeActivity: Loading Fragment已添加到界面" }, TAG)
        } catch (e: Exception) {
            debugLog({ "WelcomeActivity: setupLoadingFragment异常 - ${e.message}" }, TAG)
            e.printStackTrace()
        }
    }


}
