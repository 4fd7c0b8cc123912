/*
 * Shows a splash screen and decides when to tell a registered StopListener that startup is done.
 * When the view is created, a coroutine tied to the fragment's lifecycle asks ColdStartAdManager
 * whether a cold-start ad is in progress. If one is, it shows a loading label and polls every 500
 * ms for at most 8000 ms. If none is, it waits 3 seconds and calls onFinished. The listener must
 * be set through setListener before the wait ends; it is dropped in onDestroyView, so later
 * notifications reach no one.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.base3.BaseFragment
import app.coldstart.ColdStartAdManager
import app.res.ResourceIdsG
import app.res.ResourceIdsH
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动页Fragment
 * 
 * 说明：
 * 1. 有冷启动广告时，启动页将持续显示直到广告处理完成或等待超时
 * 2. 没有冷启动广告时，显示启动页3秒后通知监听器
 */
class StartUpFragment : BaseFragment() {
    
    /**
     * Null until setListener is called and again after onDestroyView; every notification uses a
     * safe call, so a missing listener just skips it.
     */
    private var listener: StopListener? = null // 动画结束监听器
    private var resumed = false // 页面恢复状态标记

    /**
     * 动画结束监听器接口
     */
    interface StopListener {
        fun onFinished()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 直接从布局文件创建视图
        val rootView = inflater.inflate(ResourceIdsH.resId_2131492946, container, false)
        
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 清理资源
        listener = null // 清理监听器引用，防止内存泄漏
    }

    override fun onResume() {
        super.onResume()
        // 设置页面已恢复标记
        resumed = true
        

    }

    /**
     * 设置动画结束监听器
     * @param animatorListener 动画结束时的回调
     */
    fun setListener(animatorListener: StopListener) {
        this.listener = animatorListener
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        logEvent {
" DnsStartUpFragment onViewCreated - 启动页开始显示"

        }
        
        // lifecycleScope belongs to the fragment, so the delay and polling are cancelled when the
        // fragment is destroyed, not when only its view is.
        lifecycleScope.launch {
            // 立即检查是否有冷启动广告管理器
            // 如果有冷启动广告管理器，说明应该显示冷启动广告，不应该显示正常启动页
            if (ColdStartAdManager.isAdInProgress()) {
                // The branch is chosen once, at view creation; an ad that starts later does not
                // switch this wait to the polling path.
                logEvent {
" DnsStartUpFragment: 检测到冷启动广告管理器将处理导航，显示Loading状态"

                }
                
                // 显示Loading状态，不启动正常启动页
                showLoadingText(view)
                waitForAdLoop() // 等待广告处理完成
            } else {
                logEvent {
"DnsStartUpFragment: 没有冷启动广告，按正常流程显示启动页"

                }
                // 正常流程，显示启动页
                delay(3000) // 等待3秒让启动页显示
                // Reached after a fixed 3000 ms with no ad check in between.
                logEvent {
                    "DnsStartUpFragment: 正常启动页显示完成，准备跳转到主界面"
                }
                // 通知监听器可以跳转了
                listener?.onFinished()
            }
        }
    }

    /**
     * 等待广告循环 - 等待冷启动广告处理完成
     */
    private suspend fun waitForAdLoop() {
        // 8000 / 500 gives at most 16 polls before the timeout branch.
        val maxWait = 8000 // 最大等待时间8000ms
        val step = 500 // 检查间隔500ms
        var elapsed = 0
        
        // 等待冷启动广告处理完成（已跳转）
        while (elapsed < maxWait) {
            // The loop has two early exits: the ad is no longer in progress, or its flow has
            // already started navigation.
            if (!ColdStartAdManager.isAdInProgress()) {
                // 冷启动广告已清理，说明已导航或失败
                logEvent {
                    "DnsStartUpFragment: 广告处理完成或已跳转，准备结束等待"
                }
                break // 跳出循环
            }
            if (ColdStartAdManager.isAdFlowStartedState()) {
                // 已跳转
                logEvent {
                    "DnsStartUpFragment: 广告处理完成或已跳转，准备结束等待"
                }
                break // 跳出循环
            }
            // elapsed counts only the delays, so the real wait can run slightly past 8000 ms.
            delay(step.toLong())
            elapsed += step
            updateLoadingText(elapsed)
        }

        // Each break happens before the increment, so elapsed stays below maxWait after an early
        // exit; for example, a break on the fifth check leaves it at 2000.
        if (elapsed >= maxWait) {
            logEvent {
                "DnsStartUpFragment: 等待超时，检查是否需要强制跳转"
            }
            // onFinished is called only if the ad flow has not started, so navigation is not
            // triggered a second time.
            if (!ColdStartAdManager.isAdFlowStartedState()) {
                logEvent { "DnsStartUpFragment: 超时且未跳转，强制触发跳转" }
                listener?.onFinished()
            } else {
                logEvent { "DnsStartUpFragment: 超时但已跳转，不再触发onAnimatorStop" }
            }
        } else {
            // The same rule applies after an early exit as after a timeout.
            if (!ColdStartAdManager.isAdFlowStartedState()) {
                logEvent {
                    "DnsStartUpFragment: 广告完成但未跳转，触发跳转"
                }
                listener?.onFinished()
            } else {
                logEvent {
                    "DnsStartUpFragment: 广告完成且已跳转，不再触发onAnimatorStop"
                }
            }
        }
    }


    /**
     * 显示Loading文本 - 直接使用页面中的TextView
     * @param view Fragment的根视图
     */
    private fun showLoadingText(view: View) {
        // Failures are logged rather than rethrown, so a view problem does not stop the wait that
        // follows.
        try {
            // 从布局中查找Loading文本控件
            val loadingTextView = view.findViewById<TextView>(ResourceIdsG.loadingText)
            // findViewById returns null when the id is not in this layout, and then the label is
            // simply not shown.
            loadingTextView?.apply {
                visibility = View.VISIBLE
                text = "loading..."

            }
            logEvent {
                "DnsStartUpFragment: Loading状态已显示"
            }
        } catch (e: Exception) {
            logEvent {
                "DnsStartUpFragment: 显示Loading状态异常 - ${e.message}"
            }
        }
    }

    /**
     * Called after each 500 ms step; it uses the fragment's current view, which is null once the
     * view is destroyed, and then nothing changes.
     */
    private fun updateLoadingText(waitTime: Int) {
        try {
            view?.findViewById<TextView>(ResourceIdsG.resId_2131296633)?.let { loadingText ->

                loadingText.text = "loading..."
            }
        } catch (e: Exception) {
            logEvent {
                "DnsStartUpFragment: 更新Loading文本异常 - ${e.message}"
            }
        }
    }
}
