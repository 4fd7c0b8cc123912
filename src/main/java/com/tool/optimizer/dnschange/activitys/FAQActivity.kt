/*
 * Shows three FAQ entries as a vertical RecyclerView list through SettingsListAdapter and can open
 * one entry on arrival. onCreate reads the openPosition extra before setupList runs, because
 * setupList uses that index to mark the matching entry expanded before the adapter is built.
 */
package com.tool.optimizer.dnschange.activitys

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base3.BaseActivity
import app.ui.binding.RecyclerToolbarBinding
import app.settings.MyGfxSettings
import app.res.ResourceIdsJ
import app.dns.ui.SettingsListAdapter

class FAQActivity : BaseActivity() {

    private var binding: RecyclerToolbarBinding?=null
    private lateinit var myFaqSettingList: MutableList<MyGfxSettings>
    private var faqAdapter: SettingsListAdapter? = null
    /**
     * A value of -1 means no entry starts expanded, and it stays -1 when the intent lacks the
     * extra.
     */
    var openPosition:Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        binding = RecyclerToolbarBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        binding?.themePackageTitle?.text = getString(ResourceIdsJ.faqTitle)
        binding?.colorPrimaryIcon?.setOnClickListener(View.OnClickListener { v: View? -> finish() })

        val intent = intent
        if (intent != null) {
            openPosition = intent.getIntExtra("openPosition", -1)
        }
        setupList()
    }

    private fun setupList() {
        myFaqSettingList = ArrayList()
        myFaqSettingList.add(
            MyGfxSettings(
                getString(ResourceIdsJ.faqItem1Title),
                getString(ResourceIdsJ.faqItem1Answer)
            )
        )
        myFaqSettingList.add(
            MyGfxSettings(
                getString(ResourceIdsJ.faqItem2Title),
                getString(ResourceIdsJ.faqItem2Answer)
            )
        )
        myFaqSettingList.add(
            MyGfxSettings(
                getString(ResourceIdsJ.faqItem3Title),
                getString(ResourceIdsJ.faqItem3Answer)
            )
        )


        // openPosition indexes the three entries added above, so it must be 0, 1 or 2. For
        // example, 1 expands the second question before the adapter sees the list.
        if(openPosition>=0){
            myFaqSettingList[openPosition].isExpanded = true
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this)
        faqAdapter = SettingsListAdapter(this, myFaqSettingList, this)
        binding?.recyclerView?.adapter = faqAdapter
    }

}
