/*
 * Hosts a WebView created in code, loads the URL passed in the arguments, and shows a progress bar
 * while pages load. newInstance stores the URL in the arguments bundle, and onCreate reads it
 * back. onCreateView adds the WebView to the layout's container, and onViewCreated either starts
 * loading or finishes the activity when the URL is empty. A ProgressTicker posted on a Handler
 * advances a simulated progress value until onPageFinished sets it to 100. The JavaScript object
 * is kept only while the target page shares scheme, host and port with the starting URL, and
 * mailto links go to an email chooser.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base3.BaseFragment
import app.ui.binding.WebFragmentBinding
import ads.mediation.HtmlUrlConfig
import ads.mediation.TicketJsBridge
import com.tool.optimizer.dnschange.activitys.WebViewActivity
import java.lang.ref.WeakReference

/**
 * 用于显示网页的Fragment
 * 
 * 负责 WebView 的加载和配置。
 */
class WebFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the callbacks read it with safe calls, so
     * they change nothing once the view is gone.
     */
    private var binding: WebFragmentBinding? = null
    private var url: String? = null
    /**
     * A simulated percentage shared by startProgress, ProgressTicker and onPageFinished.
     */
    private var progress: Int = 0
    private val handler = Handler()
    /**
     * A single instance, so removeCallbacks in onDestroy can drop every pending post of it.
     */
    private val progressTicker = ProgressTicker(this)
    private var webView: WebView? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            url = it.getString(HtmlUrlConfig.HTML_URL_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = WebFragmentBinding.inflate(inflater, container, false)
        webView = WebView(requireContext())

            // 如果WebView已有父容器，先从原来的父容器中移除
            if (webView?.parent != null) {
                (webView?.parent as? android.view.ViewGroup)?.removeView(webView)
            }

            binding?.webContainer?.addView(webView)
        // binding was assigned just above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroy() {
        // Removes queued ticks so no progress steps run after the fragment is destroyed.
        handler.removeCallbacks(progressTicker)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            binding = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TextUtils.isEmpty covers both null and "", so a missing argument closes the host
        // activity instead of loading a page.
        if (TextUtils.isEmpty(url)) {
            activity?.finish()
        }else{
            startProgress()
            // The assertion holds because isEmpty returned false.
            webView?.loadUrl(url!!)

            configureWebView() // 配置WebView

            // 开始时设置WebView为透明
            webView?.alpha = 0f

            webView?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    logEvent {
                        "progress onPageFinished=${progress}"
                    }
                    // Jumps the bar to 100 and hides it, whatever value the ticker had reached.
                    binding?.progressBar?.progress = 100
                    binding?.progressBar?.visibility = View.GONE

                    // 页面加载完成后做渐显动画（平滑显示）
                    webView?.animate()
                        ?.alpha(1f)
                        ?.setDuration(200L) // 渐显动画时长，可调节
                        ?.setStartDelay(200L) // 稍微延迟一点开始
                        ?.start()
                }

                // Returning true for mailto stops the load and hands the address to
                // sendFeedbackEmail. Returning false lets the WebView load the URL itself, after
                // the bridge is updated for the new origin and progress restarts from 0.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    logEvent {
                        "shouldOverrideUrlLoading url=${url}"
                    }
                    // The prefix check is case-sensitive.
                    if (url != null && url.startsWith("mailto")) {
                        sendFeedbackEmail(context, url)
                        return true
                    }
                    updateJsBridge(url)
                    startProgress()
                    return false
                }
            }
        }
    }

    /**
     * 配置WebView
     */
    private fun configureWebView() {
        // JavaScript must be enabled for the page to call the object registered as androidLSJsObj.
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.useWideViewPort = true
        webView?.addJavascriptInterface(TicketJsBridge(), "androidLSJsObj")

        // 设置user-agent以标识来自应用内部
        webView?.settings?.userAgentString = webView?.settings?.userAgentString?.plus(" AppAndroid")
        
        // Titles reach the host only when it is a WebViewActivity; any other host ignores them.
        webView?.webChromeClient =  object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                logEvent {
                    "title is=${title}"
                }

                val webViewActivity = activity as? WebViewActivity
                webViewActivity?.setTitle(title)
            }

        }
    }


    /**
     * 返回上一页，如果可返回
     * @return true表示已处理返回动作，false表示未处理
     */
    fun goBackIfPossible(): Boolean {
        if (webView?.canGoBack() == true) {
            val history = webView?.copyBackForwardList()
            // canGoBack guarantees an earlier entry; with currentIndex 2, the URL of entry 1 is
            // used so the bridge matches the page being returned to.
            val previousUrl = history?.let { it.getItemAtIndex(it.currentIndex - 1)?.url }
            updateJsBridge(previousUrl)
            startProgress()
            webView?.goBack()
            return true
        }
        return false
    }

    /**
     * The ticker adds 3 every 10 ms: from 0 it takes 32 ticks, roughly 310 ms, to reach 96 and
     * stop.
     */
    fun startProgress() {
        progress = 0
        handler.post(progressTicker)
    }

    /**
     * 仅在与初始页面同源的页面中提供 JS 接口
     */
    private fun updateJsBridge(target: String?) {
        // The object is added or removed by name, so it stays available only for pages whose
        // origin matches the starting URL.
        if (isSameOrigin(target)) {
            webView?.addJavascriptInterface(TicketJsBridge(), "androidLSJsObj")
        } else {
            webView?.removeJavascriptInterface("androidLSJsObj")
        }
    }

    private fun isSameOrigin(target: String?): Boolean {
        val base = Uri.parse(url ?: return false)
        val other = Uri.parse(target ?: return false)
        return base.scheme != null && base.scheme.equals(other.scheme, true) &&
            base.host != null && base.host.equals(other.host, true) &&
            base.port == other.port
    }

    /**
     * The mailto URL becomes the intent data, the subject is fixed, and the user picks an app
     * through a chooser.
     */
    fun sendFeedbackEmail(context: Context?, url: String?) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)

        // Set the MIME type
        emailIntent.type = "message/rfc822"

        // Set the recipient email address
        emailIntent.setData(Uri.parse(url))

        // Set the subject line
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "DNSChanger Feedback")

        // A null context skips the launch; a SecurityException or any other failure is only
        // logged.
        try {
            context?.startActivity(Intent.createChooser(emailIntent, "Send Email"))
        } catch (se: SecurityException) {
            logEvent()
        } catch (ex: Exception) {
            logEvent()
        }
    }

    /**
     * 进度条更新任务，使用弱引用避免内存泄漏
     */
    class ProgressTicker(fragment: WebFragment) : Runnable {
        // 使用WeakReference避免强引用fragment导致内存泄漏
        private val fragmentRef: WeakReference<WebFragment> = WeakReference(fragment)

        /**
         * Returns quietly once the fragment has been collected. Otherwise it adds 3 and re-posts
         * itself after 10 ms until progress reaches 96, leaving the last 4 to onPageFinished.
         */
        override fun run() {
            val fragment: WebFragment? = fragmentRef.get()
            if (fragment == null) {
                return
            }
            logEvent {
                "progress=${fragment.progress}"
            }
            if (fragment.progress < 96) {
                fragment.progress += 3
                fragment.binding?.progressBar?.progress = fragment.progress
                fragment.handler.postDelayed(fragment.progressTicker, 10)
            }
        }
    }

    companion object {
        private val TAG: String = WebFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * 创建一个新的WebFragment实例
         * @param url 要加载的URL
         * @return WebFragment实例
         */
        fun newInstance(url: String?): WebFragment {
            // The URL goes into the arguments, which the framework restores when the fragment is
            // recreated, and onCreate reads it back.
            val fragment = WebFragment()
            val args = Bundle()
            args.putString(HtmlUrlConfig.HTML_URL_KEY, url)
            fragment.arguments = args
            return fragment
        }
    }
}
