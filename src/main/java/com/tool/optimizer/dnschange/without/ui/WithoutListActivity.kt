package com.tool.optimizer.dnschange.without.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base3.BaseActivity
import app.expandable.ExpandableAdapter
import app.ui.binding.RecyclerToolbarBinding
import applist.AppListViewModel
import com.tool.optimizer.dnschange.R

/**
 * The app whitelist: the installed apps in two groups, those that bypass the VPN (the white set)
 * and the others; a tap on an app's arrow moves it to the other group and stores the set.
 */
class WithoutListActivity : BaseActivity() {
    private val viewModel: AppListViewModel by viewModels()
    private var binding: RecyclerToolbarBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        binding = RecyclerToolbarBinding.inflate(layoutInflater)
        // setContentView needs the binding just inflated, hence the assertion; every later access
        // stays null-safe.
        setContentView(binding!!.root)
        binding?.themePackageTitle?.text = getString(R.string.withoutTitle)
        binding?.colorPrimaryIcon?.setOnClickListener { finish() }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this)
        // Each result replaces the whole adapter rather than updating the old one, and
        // refreshPlaceholder runs on it before it is attached.
        viewModel.getResults().observe(this) { groups ->
            binding?.recyclerView?.adapter = ExpandableAdapter(groups, viewModel).also { it.refreshPlaceholder() }
        }
        // Started only after the observer is registered, so the first result reaches the list.
        viewModel.loadAppLists(this)
    }
}
