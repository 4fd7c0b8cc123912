/*
 * Shows the DNS query log either as four swipeable tabs, each a DnsSeekListFragment for one filter
 * type, or as a fallback container when DnsSupportHelper reports no entries or its lookup throws.
 * onCreate wires the back and info buttons, then builds the pager only when entries exist.
 * Selecting a page makes that page's fragment load its data, and the starting tab comes from the
 * position extra.
 */
package com.tool.optimizer.dnschange.activitys

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base3.BaseActivity
import com.androidkun.xtablayout.XTabLayout
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.entity.MsgInfoEntity
import app.ui.binding.TabPagerBinding
import app.dialog.DnsSeekListFragment
import app.support.DnsSupportHelper
import app.res.ResourceIdsJ as StringRes
import app.dns.ui2.ServerEditDialog

class DnsLogActivity : BaseActivity() {

    private var binding: TabPagerBinding?=null

    /**
     * Titles, types and fragments are parallel arrays indexed by tab. The pager count comes from
     * this array's size, so all three must keep four entries in the same order.
     */
    val tabTitles = arrayOf("All", "Pass", "Blocked", "Failed")
    private val tabTypes = arrayOf(
        DnsSeekListFragment.typeAll,
        DnsSeekListFragment.typePass,
        DnsSeekListFragment.typeBlocked,
        DnsSeekListFragment.typeFiled)

    /**
     * These are built once with the activity, and the adapter returns these same instances.
     */
    val tabFragments = arrayOf<Fragment>(
        DnsSeekListFragment.newInstance(tabTypes[0]),
        DnsSeekListFragment.newInstance(tabTypes[1]),
        DnsSeekListFragment.newInstance(tabTypes[2]),
        DnsSeekListFragment.newInstance(tabTypes[3])
    )

    private var showAd = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        binding = TabPagerBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding?.titleText?.text = getString(StringRes.dnsLogTitle)
        showAd = intent.getBooleanExtra("showAd",false)
        binding?.backButton?.setOnClickListener(View.OnClickListener { v: View? ->

            if(showAd){
                // Without a main view model the screen closes at once; otherwise finish runs only
                // when showAd invokes its callback.
                val mainViewModel = MainActivity.mainViewModel()
                if(mainViewModel!=null){
                    mainViewModel.showAd(this, "5") {
                        finish()
                    }
                }else{
                    finish()
                }
            }else{
                finish()
            }

        })

        // Opens a one-button info dialog built from the log info strings.
        binding?.closeButton?.setOnClickListener(View.OnClickListener { v: View? ->
            val messageDialogTextKey = getString(StringRes.dnsLogInfoTitle)
            val message = getString(StringRes.dnsLogInfoMessage)
            val entity = MsgInfoEntity(messageDialogTextKey, message)
            entity.oneButton = true
            ServerEditDialog.show(
                supportFragmentManager,
                entity,
                { onDialogConfirm() },
                { onDialogCancel() }
            )
        })
        try {
            // A null helper or a null list counts as zero entries, which shows the fallback
            // container instead of the pager.
            val rsp = DnsSupportHelper.getInstance(this)?.getDnsList(false)
            val count = if(rsp!=null)rsp.size else 0
            if(count>0){
                binding?.sectionLayout?.visibility = View.VISIBLE
                binding?.tabContainer?.visibility = View.GONE
                setupViewPager()
            }else{
                binding?.sectionLayout?.visibility = View.GONE
                binding?.tabContainer?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            // A failing lookup gets the same layout as an empty list, and the pager is never set
            // up in that case.
            binding?.sectionLayout?.visibility = View.GONE
            binding?.tabContainer?.visibility = View.VISIBLE
        }
    }

    private fun onDialogConfirm() {
    }

    private fun onDialogCancel() {

    }

    private fun setupViewPager() {

        binding?.viewPager?.setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getItem(position: Int): Fragment {
                return tabFragments[position]
            }
        })

        binding?.viewPager?.setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Data loads on selection: the fragment at the chosen index loads when its page
            // becomes current.
            override fun onPageSelected(position: Int) {
                val fragment = tabFragments[position]
                if (fragment is DnsSeekListFragment) {
                    fragment.loadDnsData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The adapter defines no page titles, so the loop below sets each tab's text after the
        // tabs are built from the pager.
        binding?.tabLayout?.setupWithViewPager(binding?.viewPager)

        // The default of 0 opens All. For example, 2 selects Blocked, while a value outside 0..3
        // selects no tab in this loop.
        val position = intent.getIntExtra("position", 0)

        for (i in tabTitles.indices) {
            val title = tabTitles[i]
            val tab: XTabLayout.Tab? = binding?.tabLayout?.getTabAt(i)
            tab?.setText(title)

            if(i == position){
                tab?.select()
            }
        }

    }

}
