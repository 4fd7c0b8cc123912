/*
 * Shows an about screen on a toolbar layout, with a title from resources, a secondary line built
 * from two decoded pieces of text, and three click targets. The back icon closes the activity. The
 * two other views each open WebViewActivity with a decoded string passed under
 * HtmlUrlConfig.HTML_URL_KEY. Every shown string and both targets are sliced from one shared short
 * array, each by its own offset, length and key.
 */
package com.tool.optimizer.dnschange.activitys

import ads.mediation.HtmlUrlConfig
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base3.BaseActivity
import app.res.ResourceIdsJ
import app.ui.binding.ToolbarLayoutBinding
import com.gms.GmsText

class AboutActivity : BaseActivity() {
    @JvmField
    var binding: ToolbarLayoutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(AboutActivityHelper.getTrueFlag())
        binding = ToolbarLayoutBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        binding?.appearanceTitle?.text = getString(ResourceIdsJ.labelText)
        binding?.secondaryColorTitle?.text = buildString {
            // The slices tile the array's 73 entries without overlap: offsets 0+33 and 33+30 feed
            // the two web targets, 63+6 the format argument and 69+4 this prefix.
            append(GmsText.decode(encodedShorts, 69, 4, 3169))
            append(getString(ResourceIdsJ.labelFormat, ActivityHelper.decode(encodedShorts, 63, 6, 2849)))
        }
        binding?.colorPrimaryIcon?.setOnClickListener { v -> onBackClick(v) }
        binding?.contentLayout?.setOnClickListener { v -> onWebLinkClick(v) }
        binding?.colorSpinner?.setOnClickListener { v -> onSecondWebLinkClick(v) }
    }


    /**
     * The handlers are extension functions on AboutActivity, so finish and startActivity act on
     * the receiving activity.
     */
    companion object {


        @JvmStatic
        fun AboutActivity.onBackClick(v: View)
        {
            finish()
        }



        @JvmStatic
        fun AboutActivity.onWebLinkClick(v: View) {

            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra(
               HtmlUrlConfig.HTML_URL_KEY,
                ActivityHelper.decode(encodedShorts, 0, 33, 2305)
            )
            startActivity(intent)
        }

        @JvmStatic
        fun AboutActivity.onSecondWebLinkClick(v: View) {


            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra(
               HtmlUrlConfig.HTML_URL_KEY,
                ActivityHelper.decode(encodedShorts, 33, 30, 2565)
            )
            startActivity(intent)
        }

        // Encoded text, decoded by offset, length and key
        private val encodedShorts = shortArrayOf(
            2407,2408,2413,2404,2363,2350,2350,2350,2400,2415,2405,2419,2414,2408,2405,2398,
            2400,2418,2418,2404,2421,2350,2417,2414,2413,2408,2402,2424,2351,2409,2421,2412,
            2413,2659,2668,2665,2656,2623,2602,2602,2602,2660,2667,2657,2679,2666,2668,2657,
            2650,2660,2678,2678,2656,2673,2602,2673,2666,2678,2603,2669,2673,2664,2665,2832,
            2831,2840,2831,2832,2840,3127,3076,3091,3151


        )
    }

}
