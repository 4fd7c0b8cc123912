package com.tool.optimizer.dnschange.activitys

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import app.ui.binding.RecyclerToolbarBinding
import faq.FaqSetting
import res.StringRes
import app.dns.ui.SettingsListAdapter

/**
 * Lists three fixed FAQ entries, optionally expanding one given by the launching intent.
 */
class FAQActivity : BaseActivity() {

    private var binding: RecyclerToolbarBinding?=null
    private lateinit var myFaqSettingList: MutableList<FaqSetting>
    private var faqAdapter: SettingsListAdapter? = null
    /**
     * -1 means no entry starts expanded.
     */
    var openPosition:Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar(true)
        binding = RecyclerToolbarBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        binding?.titleText?.text = getString(StringRes.faqTitle)
        binding?.firstImage?.setOnClickListener(View.OnClickListener { v: View? -> finish() })

        val intent = intent
        if (intent != null) {
            openPosition = intent.getIntExtra("openPosition", -1)
        }
        setupList()
    }

    private fun setupList() {
        myFaqSettingList = ArrayList()
        myFaqSettingList.add(
            FaqSetting(
                getString(StringRes.faqItem1Title),
                getString(StringRes.faqItem1Answer)
            )
        )
        myFaqSettingList.add(
            FaqSetting(
                getString(StringRes.faqItem2Title),
                getString(StringRes.faqItem2Answer)
            )
        )
        myFaqSettingList.add(
            FaqSetting(
                getString(StringRes.faqItem3Title),
                getString(StringRes.faqItem3Answer)
            )
        )


        // Only a lower bound is checked; an openPosition of 3 or more throws
        // IndexOutOfBoundsException with three entries.
        if(openPosition>=0){
            // Expansion is set on the data before the adapter is built, so the first layout
            // already shows it open.
            myFaqSettingList[openPosition].expanded = true
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this)
        faqAdapter = SettingsListAdapter(this, myFaqSettingList, this)
        binding?.recyclerView?.adapter = faqAdapter
    }

}
