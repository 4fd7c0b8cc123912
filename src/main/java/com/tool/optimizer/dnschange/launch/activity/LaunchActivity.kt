/*
 * Shows the installed apps in a four-column grid with a side letter bar that scrolls the grid to
 * the first app whose name starts with the chosen letter. onCreate inflates the layout and calls
 * setupSideBar, which wires the letter listener, observes the view model's results, starts the
 * load and then shows a loading dialog that the first result dismisses. Each result takes the app
 * group of type 2. The first result builds the adapter, spacing and layout manager. Later results
 * patch or replace the items list, which the letter lookup also reads.
 */
package com.tool.optimizer.dnschange.launch.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base3.BaseActivity
import app.dialog.LoadingDialogFragment
import app.res.ResourceIdsE
import app.res.ResourceIdsJ
import app.ui.apps.AppListAdapter
import app.ui.binding.LaunchBinding
import app.model.AppInfoItem
import applist.AppListViewModel
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import decoration.GridSpacingDecoration
import java.util.Locale

class LaunchActivity : app.base3.BaseActivity() {
    val viewModel: AppListViewModel by ViewModelLazy(AppListViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    private var adapter: AppListAdapter? = null

    private var itemDecoration: GridSpacingDecoration? = null

    private var loadingDialog: LoadingDialogFragment?=null

    private var binding: LaunchBinding?=null

    private var items: MutableList<AppInfoItem>  = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        transparentStatusBar(true)

        binding = LaunchBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())

        binding?.titleView?.text = getString(ResourceIdsJ.launch_manager)
        binding?.closeButton?.setOnClickListener { v: View? -> finish() }

        setupSideBar()
    }

    /**
     * Gap between columns is the width left after all items, shared among spanCount minus one
     * gaps. For example, a 1000 px viewport with 200 px items and 4 spans gives (1000 - 800) / 3,
     * about 66.7 px. A spanCount of 1 divides by zero.
     */
    fun calculateSpace(viewPortWidth: Float, itemWidth: Float, spanCount: Int): Float {
        val space = (viewPortWidth - itemWidth * spanCount) / (spanCount - 1)
        return space
    }

    fun setupSideBar() {
        val fixedHeight = AppContextHolder.context.getResources()
            .getDimension(ResourceIdsE.dimen_8)
        binding?.sideBar?.setLetterChangedListener { letter: String ->
            val idx: Int
            // The arrow entry always jumps to the first position.
            if ("↑" == letter) {
                idx = 0
            } else {
                // Names are uppercased with the English locale so lowercase names still match the
                // bar's letters. A null appName throws here.
                idx =
                    items.indexOfFirst { it: AppInfoItem ->
                        it.appName!!
                            .uppercase(
                                Locale.ENGLISH
                            ).startsWith(letter)
                    }
            }
            // indexOfFirst gives -1 when no name starts with the letter, and the list then stays
            // where it is.
            if (idx != -1) {
                val layoutManager =
                    binding?.recyclerView?.getLayoutManager() as? LinearLayoutManager
                layoutManager?.scrollToPositionWithOffset(idx, -fixedHeight.toInt())
            }
            Unit
        }

        // Lets the side bar show the chosen letter in letterView.
        binding?.letterView?.let { binding?.sideBar?.setTextView(it) }

        viewModel.getResults().observe(
            this
        ) { groups ->
            loadingDialog?.dismissAllowingStateLoss()
            val templateApps: MutableList<AppInfoItem>

            // A null result or a missing type-2 group leaves an empty list.
            val appList = groups?.filter {
                it.type == 2
            }
            templateApps = appList?.firstOrNull()?.items ?: mutableListOf()
            // Items are copied in only while the list is empty, which happens on the first
            // non-empty delivery.
            if (items.isEmpty()){
                items.addAll(templateApps)
            }

            // Only the first delivery creates the adapter and the grid layout. Later ones just
            // update the data.
            if (adapter == null){
                adapter = AppListAdapter(this@LaunchActivity, items)
                binding?.recyclerView?.setAdapter(adapter)

                val appContext = AppContextHolder.context
                val resources = appContext.getResources()
                val metrics = resources.getDisplayMetrics()
                val screenWidth = metrics.widthPixels
                // The list padding counts twice, once for each side.
                val listHorizontalPadding = resources.getDimension(ResourceIdsE.dimen_12) * 2
                val itemWidth = resources.getDimension(ResourceIdsE.icon_view_size)
                val spanCount = 4
                val maxSpace = calculateSpace( screenWidth - listHorizontalPadding, itemWidth, spanCount)
                if (itemDecoration == null){
                    itemDecoration = GridSpacingDecoration(spanCount, maxSpace,resources.getDimension(ResourceIdsE.dimen_8).toInt(), false)
                }
                //移除所有
                val itemDecorationCount = binding?.recyclerView?.getItemDecorationCount()?:0
                for (i in 0..<itemDecorationCount) {
                    binding?.recyclerView?.removeItemDecorationAt(i)
                }
                itemDecoration?.let { binding?.recyclerView?.addItemDecoration(it) }
                binding?.recyclerView?.setLayoutManager(GridLayoutManager(AppContextHolder.context, spanCount, RecyclerView.VERTICAL, false))
            }else {
                // When the same packages come back, entries are overwritten at their existing
                // positions. Otherwise the whole list is swapped.
                if(containsSameItems(items, templateApps)){
                    for (ai in templateApps) {
                        val i = items.indexOfFirst { it.pkgName == ai.pkgName }
                        if (i != -1) {
                            items.set(i, ai)
                        }
                    }
                }else{
                    // From here on, items refers to the new list, so later letter lookups search
                    // it.
                    items = templateApps
                }
                adapter?.submitList(items)
            }
        }

        viewModel.loadAppLists(this)

        loadingDialog = LoadingDialogFragment.newInstance()?.apply {
            this?.setLoadingText(this@LaunchActivity.getString(ResourceIdsJ.loading_apps))
        }
        loadingDialog?.show(getSupportFragmentManager(), LoadingDialogFragment.TAG)
        // The user can dismiss the dialog before the apps finish loading.
        loadingDialog?.dialog?.setCancelable(true)

    }

    /**
     * Returns true when both lists are the same size and every pkgName in itemsA appears somewhere
     * in itemsB. Order is ignored and repeats are not counted. For example, [x, x] against [x, y]
     * gives true, and two empty lists give true.
     */
    fun containsSameItems(itemsA: List<AppInfoItem>, itemsB: List<AppInfoItem>): Boolean {
        var result = false
        if (itemsA.size != itemsB.size){
            result = false
            return result
        }
        result = itemsA.any {appA ->
            !itemsB.any{ appB ->
                appA.pkgName == appB.pkgName
            }
        }
        return !result
    }
}
