/*
 * Shows a connection summary screen: on opening it records the end time of a connection, adds the
 * elapsed minutes to a per-day total, and fills the text views from an intent extra and the
 * network state. It then loads DNS log counts on an IO coroutine and draws their shares in a pie
 * chart on the main thread. A native ad is shown from cache or loaded first. A rating card is
 * shown only when the connect time from the extra reaches five minutes and a stored flag is not
 * set.
 */
package com.tool.optimizer.dnschange.activitys

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.widget.PieView

import java.math.BigDecimal

import app.base3.BaseActivity
import app.res.ResourceIdsJ as StringIds
import app.res.ResourceIdsG as ViewIds
import app.ui.binding.PieStatsBinding

import ads.mediation.AdManager
import ads.mediation.CacheStatusChecker
import ads.mediation.NetworkChecker
import ads.mediation.ServerTester
import ads.mediation.UserActivityTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.support.DnsSupportHelper
import ui.viewmodel.StoreViewModel

class ConnectedInfoActivity : BaseActivity() {
    private var binding: PieStatsBinding? = null
    /**
     * Read from the "timeText" extra in onCreate; it may be null. It is shown as is and is also
     * the input for the five-minute card check.
     */
    private var timeText: String? = ""
    private val viewModel: StoreViewModel by viewModels()


    /**
     * Back clears the ad cache before finishing, the same as the close click in onCreate.
     */
    override fun onBackPressed(){
        AdManager.clearAdCache()
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        binding = PieStatsBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding?.footerText?.setText(getString(StringIds.footerText))
        binding?.imageSize?.setOnClickListener {
            AdManager.clearAdCache()
            finish()
        }
        // Must be set before initViews, which both displays and parses it.
        timeText = intent.getStringExtra("timeText")
        
        initViews()
        
        // 检查缓存并展示原生广告
        if (CacheStatusChecker.isAdCached()) {
            // A cached ad is shown at once; otherwise ads are loaded under the "connect" key and
            // shown from the load callback.
            AdManager.showNativeAd(this, binding!!.nativeAdViewContainer) {
            }
        } else {
            // 使用 AdManager 加载并展示广告
            AdManager.loadNativeAds(this, "connect") {
                AdManager.showNativeAd(this, binding!!.nativeAdViewContainer) {
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The reset is posted to the main looper 2000 ms later, so it runs after this activity is
        // gone; the Handler is not tied to the lifecycle.
        Handler(Looper.getMainLooper()).postDelayed({
            MainActivity.resetChangeServerConnected()
        }, 2000)
    }

    /**
     * Looks views up by id rather than through the binding; each result is nullable, which is why
     * every use goes through ?.
     */
    private fun initViews() {

        val pieView = findViewById<PieView>(ViewIds.pieView)
        val textView1 = findViewById<TextView>(ViewIds.textView1)
        val textView2 = findViewById<TextView>(ViewIds.textView2)
        val textView3 = findViewById<TextView>(ViewIds.textView3)
        val textView4 = findViewById<TextView>(ViewIds.textView4)
        val textView5 = findViewById<TextView>(ViewIds.textView5)
        val textView6 = findViewById<TextView>(ViewIds.textView6)
        val secondCard = findViewById<ConstraintLayout>(ViewIds.secondCard)
     
        val textView8 = findViewById<TextView>(ViewIds.textView8)
        val textView9 = findViewById<TextView>(ViewIds.textView9)

        // 点击更多跳转到日志页
        textView1?.setOnClickListener {
            // Opens the log screen at position 0 with the ad flag set, then closes this screen.
            val intent = Intent(this, DnsLogActivity::class.java)
            intent.putExtra("showAd", true) // 标记需要展示广告
            intent.putExtra("position", 0)
            startActivity(intent)
            finish()
        }

        textView8?.setOnClickListener {
            UserActivityTracker.setRateDone(true)
            val uri = Uri.parse("mailto:support@mail.example")
            val recipients = arrayOf("support@mail.example")
            // The SENDTO mailto URI addresses the message; the same address array goes in as CC.
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra(Intent.EXTRA_CC, recipients)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on DNS Changer issues")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(Intent.createChooser(intent, ""))
        }

        textView9?.setOnClickListener {
            UserActivityTracker.setRateDone(true)
            viewModel.openStoreForApp(this)
        }

        IndexIconStore.setEndConnectTime(System.currentTimeMillis())
        val startConnectTime = IndexIconStore.getStartConnectTime()
        val endConnectTime = IndexIconStore.getEndConnectTime()
        val diff = endConnectTime - startConnectTime
        // Integer division by 60000 gives whole minutes, so a 150000 ms difference counts as 2 and
        // anything under a minute counts as 0.
        val diffInSeconds = diff / 60000

        // When DoH is off, the name keeps a trailing space.
        val networkText =
            NetworkChecker.getNetworkName(this) + " " + (if (NetworkChecker.isDohEnabled(this)) "DOH" else "")
        textView4?.text = networkText

        textView5?.text = timeText

        // A stored stamp from an earlier day resets both totals to 0, and this session's minutes
        // are not added in that branch.
        if (!DateUtils.isToday(IndexIconStore.getUpLoadConnectCountTime())) {
            /* 不是今天的数据 */
            IndexIconStore.setUpLoadConnectCount(0)
            IndexIconStore.setSaveUpLoadConnectMinute(0L)
        } else {
            IndexIconStore.setSaveUpLoadConnectMinute(
                IndexIconStore.getSaveUpLoadConnectMinute() + diffInSeconds)
        }
        // Stamped on each count, so the next day's first count starts the totals again.
        IndexIconStore.setUpLoadConnectCountTime(System.currentTimeMillis())
        val upLoadConnectCount = IndexIconStore.getUpLoadConnectCount()
        // The seconds value is divided by 60 in whole numbers, so 330 seconds gives 5, which is
        // the smallest value that makes the card eligible.
        val count = (ServerTester.connectSeconds(timeText).toLong() / 60).toInt()

        // Runs on lifecycleScope, so the queries are cancelled with the activity. If a helper is
        // null, its count falls back to 0. With no logs at all, nothing is updated and the views
        // keep their layout values. Any exception is swallowed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val allCount = DnsSupportHelper.from(this@ConnectedInfoActivity)?.getAllLogs(false)?.size ?: 0
                if (allCount > 0) {
                    val passCount =
                        DnsSupportHelper.from(this@ConnectedInfoActivity)?.getPassLogs(false)?.size ?: 0
                    val blockedCount =
                        DnsSupportHelper.from(this@ConnectedInfoActivity)?.getBlockLogs(false)?.size ?: 0
                    val filedCount =
                        DnsSupportHelper.from(this@ConnectedInfoActivity)?.getFiledLogs(false)?.size ?: 0

                    // Views may be touched only on the main thread, and only while the activity is
                    // still alive.
                    launch(Dispatchers.Main) {
                        // 避免Activity结束后的引用
                        if (!isDestroyed && !isFinishing) {
                            updateStats(
                                pieView,
                                textView3,//通过
                                textView2,//未解析
                                textView6,//阻塞
                                allCount,
                                passCount,
                                blockedCount,
                                filedCount
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // 查询失败时不更新统计
            }
        }

        if (count >= 5) {
            // Unlike the stats job, this uses GlobalScope, which is not cancelled when the
            // activity is destroyed. When the stored flag is true, the card stays hidden.
            GlobalScope.launch(Dispatchers.Main) {
                if (UserActivityTracker.loadBooleanFlag()) {
                    secondCard?.visibility = View.GONE
                } else {
                    secondCard?.visibility = View.VISIBLE
                }
            }
        } else {
            secondCard?.visibility = View.GONE
        }
    }

    /**
     * Callers pass allCount greater than 0, so the divisions below cannot divide by zero.
     */
    private fun updateStats(
        pieView: PieView?,
        textView3: TextView?,
        textView2: TextView?,
        textView6: TextView?,
        allCount: Int,
        passCount: Int,
        blockedCount: Int,
        filedCount: Int
    ) {
        var passCount = passCount
        // Blocked entries are taken out of the pass count before its share is computed.
        passCount -= blockedCount


        var passPercentage = 0f
        var blockedPercentage = 0f
        var filedPercentage = 0f


        // Each share of allCount goes through its String form into BigDecimal and is rounded half
        // up to two decimals; a count of zero or below leaves its share at 0. For example, all
        // 200, pass 150, blocked 30 and filed 20 give 120/200 = 0.60, 0.15 and 0.10.
        if (passCount > 0) {
            passPercentage =
                BigDecimal((passCount.toFloat() / allCount).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        }
        if (blockedCount > 0) {
            blockedPercentage =
                BigDecimal((blockedCount.toFloat() / allCount).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        }
        if (filedCount > 0) {
            filedPercentage =
                BigDecimal((filedCount.toFloat() / allCount).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        }


        // The rounded share times 100 is cut to an Int, so 0.60 displays as 60%.
        textView3?.text = (passPercentage * 100).toInt()
            .toString() + "%" //通过
        textView2?.text = (filedPercentage * 100).toInt()
            .toString() + "%" //未解析
        textView6?.text = (blockedPercentage * 100).toInt()
            .toString() + "%" //阻塞
        // 定义数据集和对应的颜色集
        val data = java.util.ArrayList<Float>()
        val colors = java.util.ArrayList<Int>()
        // The order here (pass, blocked, filed) must match the colors list below index by index.
        data.add(passPercentage)
       
        data.add(blockedPercentage)
        data.add(filedPercentage)


        colors.add(Color.parseColor("#35CD7A"))
       
        colors.add(Color.parseColor("#EB4646"))
        colors.add(Color.parseColor("#FF9E2C"))


        // Nothing tells the chart to redraw here beyond this call; the shares need not add up to
        // 1, since each one is rounded separately.
        pieView?.setData(data, colors, false)
    }


}
