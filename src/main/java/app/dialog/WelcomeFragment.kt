/*
 * Runs the welcome screen: a ViewPager of page layouts with indicator dots, plus links to the
 * privacy policy and terms and an agree action. Page changes drive the dots, so the dot whose
 * index equals the selected position is the only selected one. Agreeing stores
 * user_first_open=false in the dns_preferences file, starts MainActivity as the only activity of a
 * fresh task and finishes the hosting activity. Both links open WebViewActivity with a bundled
 * asset HTML path passed under HtmlUrlConfig.HTML_URL_KEY.
 */
package app.dialog

import ads.mediation.AppUtils
import ads.mediation.HtmlUrlConfig
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.base3.BaseFragment
import app.dns.ui.LayoutPagerAdapter
import app.res.ResourceIdsH
import app.ui.binding.PagerLayoutBinding
import ui.viewmodel.WelcomeViewModel
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.activitys.WebViewActivity

class WelcomeFragment : BaseFragment() {
    private var binding: PagerLayoutBinding? = null
    private lateinit var dots: List<View>
    // 共享 Activity 作用域的 ViewModel
    private val viewModel by activityViewModels<WelcomeViewModel>()

    /**
     * Layout resource IDs handed to LayoutPagerAdapter; each entry becomes one page, in list
     * order.
     */
    private val pageIds = arrayListOf<Int>(
        ResourceIdsH.resId_2131492959
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = PagerLayoutBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertions hold because onCreateView sets binding before onViewCreated
        // runs; list order maps view1 to page 0, view2 to page 1 and view3 to page 2.
        dots = arrayListOf(
            binding?.view1!!, binding?.view2!!, binding?.view3!!
        )
        // Preselects the first dot, since onPageSelected is not called for the initial page.
        binding?.view1?.isSelected = true
        binding?.viewPager?.apply {
            adapter = LayoutPagerAdapter(layouts = pageIds)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // For position 1, view2 becomes selected while view1 and view3 are cleared.
                    dots.forEachIndexed { index, view ->
                        view.isSelected = index == position
                    }
                }
            })
        }
        binding?.textView1?.setOnClickListener { onAgreeClicked(it) }
        binding?.textView2?.setOnClickListener {
            openPrivacyPolicy(it)
        }


        binding?.textView5?.setOnClickListener {
            openTermsOfService(it)
        }
    }

    /**
     * The preference is written with apply, which saves asynchronously, before the new task
     * starts.
     */
    fun onAgreeClicked(v: View) {
        requireContext()
            .getSharedPreferences("dns_preferences", Context.MODE_PRIVATE)
            .edit().putBoolean("user_first_open", false).apply()
        val agreedLog = { " WelComeFragment: 用户同意协议，已设置user_first_open=false" }
        val intent = Intent(requireContext(), MainActivity::class.java)
        // Clearing the task only takes effect together with the new-task flag added next.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) // 清空任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("FROM_WELCOME_AGREEMENT", true) // 标记调用来源
        val launchLog = { "WelComeFragment: 启动MainActivity并清空任务栈" }
        AppUtils.startActivityWithAnimation(requireContext(), intent)
        // Ends the hosting activity so the welcome screen does not stay behind MainActivity.
        activity?.finish()
    }

    /**
     * Loads the policy page from the app's assets through WebViewActivity.
     */
    fun openPrivacyPolicy(v: View) {
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra(HtmlUrlConfig.HTML_URL_KEY, "file:///android_asset/policy.html")
        }
        startActivity(intent)
    }
    /**
     * Same as the privacy link but points WebViewActivity at the terms page.
     */
    fun openTermsOfService(v: View) {
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra(HtmlUrlConfig.HTML_URL_KEY, "file:///android_asset/tos.html")
        }
        startActivity(intent)
    }
}
