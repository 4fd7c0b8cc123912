/*
 * Shows DNS servers on three tabs (Public, Encrypted, Custom) in a ViewPager, with one fragment
 * per tab. The starting tab and a network-change flag come from the launching intent and are
 * passed into the first two fragments. The more icon asks the activity-scoped StateViewModel to
 * start a test on the visible tab, guarded by a separate compare-and-set lock for each tab. The
 * share icon posts true to AppContextHolder.resultsLiveData and then moves the pager to the Custom
 * tab.
 */
package com.tool.optimizer.dnschange.activitys

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base3.BaseActivity
import app.dialog.DnsServerListFragment
import app.dialog.DnsServerSelectFragment
import app.dialog.ServerSelectFragment
import app.res.ResourceIdsJ
import app.ui.binding.MainTabsBinding
import ads.mediation.ServerTester
import ads.mediation.ToastHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import ui.viewmodel.StateViewModel

class ServerActivity : BaseActivity() {

    private val viewModel by viewModels<StateViewModel>(factoryProducer = { defaultViewModelProviderFactory })
    private val factory: ViewModelProvider.Factory = object : ViewModelProvider.NewInstanceFactory() {}

    /**
     * Tab index from the "position" extra, default 0; it selects the first tab shown and is handed
     * to the first two fragments.
     */
    private var startPosition: Int = 0
    /**
     * Read from the "dnsNetWorkChange" extra and cleared two seconds after creation.
     */
    private var dnsNetworkChanged: Boolean = false
    private var binding: MainTabsBinding? = null
    val tabTitles =
        arrayOf("Public", "Encrypted", "Custom")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        binding = MainTabsBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        binding?.titleText?.text = getString(ResourceIdsJ.serverTitle)

        binding?.backIcon?.setOnClickListener {
            onBackClick(it)
        }

        binding?.moreIcon?.visibility = View.VISIBLE
        binding?.shareIcon?.visibility = View.VISIBLE
        binding?.shareIcon?.setOnClickListener {
            onStartClick(it)
        }

        startPosition = intent.getIntExtra("position", 0)
        dnsNetworkChanged = intent.getBooleanExtra("dnsNetWorkChange", false)

        // getItem is called only when a page is first created, so a fragment built after the
        // two-second reset receives false.
        binding?.viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getItem(position: Int): Fragment {
                return when (position) {
                    // Index 0 maps to DnsServerSelectFragment and 1 to ServerSelectFragment; every
                    // other index, in practice 2, gets DnsServerListFragment.
                    0 -> DnsServerSelectFragment.newInstance(dnsNetworkChanged, startPosition)
                    1 -> ServerSelectFragment.newInstance(dnsNetworkChanged, startPosition)
                    else -> DnsServerListFragment()
                }
            }
        }
        // 2秒后重置网络变更标记
        lifecycleScope.launch {
            // The coroutine runs in lifecycleScope, so it is cancelled if the activity is
            // destroyed first.
            delay(2000)
            dnsNetworkChanged = false
        }


        binding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // The adapter does not override getPageTitle, so the loop below sets each tab's text from
        // tabTitles.
        binding?.tabLayout?.setupWithViewPager(binding?.viewPager)
        tabTitles.indices.forEach {
            val title = tabTitles[it]
            val tab = binding?.tabLayout?.getTabAt(it)
            tab?.setText(title)
            // For example, position 1 selects Encrypted; a position outside 0..2 selects nothing
            // and the first page stays shown.
            if (it == startPosition && tab != null) {
                tab.select()
            }
        }
        if (!ServerTester.isReady(this)) {
            ToastHelper.showToast(this, getString(ResourceIdsJ.serverNotReady))
        }
        binding?.moreIcon?.setOnClickListener(this::onActionClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onStartClick(view: View) {
        // postValue delivers the value on the main thread, so the signal goes out before the tab
        // switch below.
        AppContextHolder.resultsLiveData.postValue(true)
        // The pager is touched on the main thread only.
        lifecycleScope.launch {
            // Waits one second, then shows the Custom tab (index 2) unless it is already current.
            delay(1000)
            val vp =  binding?.viewPager
            if (vp == null || vp.currentItem != 2) {
                binding?.viewPager?.setCurrentItem(2)
            }
        }
    }

    /**
     * Picks the lock for the current tab. compareAndSet(false, true) succeeds only while no test
     * holds that lock; otherwise a toast is shown and nothing is triggered.
     */
    private fun onActionClick(view: View) {
        val vp = binding?.viewPager
        if (vp != null && vp.currentItem == 0) {
            if (!viewModel.publicLock.compareAndSet(false, true)) {
                ToastHelper.showToast(this, getString(ResourceIdsJ.testInProgress))
                return
            }
            // The value is set only if the pager still shows the same tab.
            if (binding?.viewPager != null && binding?.viewPager?.currentItem == 0) {
                viewModel.publicData.value = true
            }
        } else if (binding?.viewPager != null && binding?.viewPager?.currentItem == 1) {
            if (!viewModel.encryptedLock.compareAndSet(false, true)) {
                ToastHelper.showToast(this, getString(ResourceIdsJ.testInProgress))
                return
            }
            if (binding?.viewPager != null && binding?.viewPager?.currentItem == 1) {
                viewModel.encryptedData.value = true
            }
        } else {
            if (!viewModel.customLock.compareAndSet(false, true)) {
                ToastHelper.showToast(this, getString(ResourceIdsJ.testInProgress))
                return
            }
            if (binding?.viewPager != null && binding?.viewPager?.currentItem == 2) {
                viewModel.customData.value = true
            }
        }
        // The readiness warning appears after a test has been triggered as well.
        if (!ServerTester.isReady(this)) {
            ToastHelper.showToast(this, getString(ResourceIdsJ.serverNotReady))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
