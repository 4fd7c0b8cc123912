/*
 * Loads a web page inside a WebFragment placed in contentFrame, under a toolbar whose icon closes
 * the screen and whose title callers can set through setTitle. The fragment is kept in a field so
 * that key handling can reach it after creation.
 */
package com.tool.optimizer.dnschange.activitys

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.base3.BaseActivity
import app.ui.binding.CoordinatorToolbarBinding
import app.dialog.WebFragment
import ads.mediation.HtmlUrlConfig
import com.tool.optimizer.dnschange.R

/**
 * Hosts a WebFragment for the URL passed under HtmlUrlConfig.HTML_URL_KEY and routes Back into its
 * history first.
 */
class WebViewActivity : BaseActivity() {

    private var binding: CoordinatorToolbarBinding?=null
    private var webFragment: WebFragment?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(false)

        binding = CoordinatorToolbarBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding?.primaryIcon?.setOnClickListener(View.OnClickListener { v: View? -> finish() })

        val stringExtra = intent.getStringExtra(HtmlUrlConfig.HTML_URL_KEY)

        val tag = javaClass.simpleName
        val htmlUrl = { "html url is="+stringExtra }

        // The URL extra may be null when the intent lacks it, and it is handed to the fragment
        // unchanged.
        webFragment = WebFragment.newInstance(stringExtra)

        supportFragmentManager.beginTransaction().replace(R.id.contentFrame, webFragment!!, WebFragment.getTag()).commit()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the Back press; otherwise the default key handling runs.
            if (webFragment != null && (webFragment as WebFragment).goBackIfPossible()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setTitle(title: String?) {
        binding?.toolbarTitle?.text = title
    }

}
