/*
 * Binds a list of public DNS server entries to expandable cards in a RecyclerView, each with a
 * header, a selection checkbox, a latency label and a collapsible details section. Binding works
 * out the details height from the visible feature rows and route fields, stores it on the entry,
 * and applies that entry's expanded or collapsed state. Header taps animate the details between
 * zero and that stored height, and select taps make one entry the only selected one. The adapter
 * and its animations share the entries' itemHeight, showItem and select fields, which are changed
 * in place.
 */
package app.dns.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import app.res.ResourceIdsD as ColorRes
import app.res.ResourceIdsF as DrawableRes
import app.res.ResourceIdsG as IdRes
import app.res.ResourceIdsH as LayoutRes

import ads.mediation.AppUtils

import com.tool.optimizer.dnschange.entity.PublicServerEntity
import com.tool.optimizer.dnschange.widget.DnsViewWrapper

/**
 * Entries in mList are changed in place. onItemClick gets the position of a newly selected entry,
 * and onLastItemShown fires when the last card is expanded.
 */
internal class DnsServerAdapter(
    private val context: Context,
    private var mList: List<PublicServerEntity>,
    private val lifecycleOwner: LifecycleOwner,
    private var onItemClick: ((Int) -> Unit)?,
    private var onLastItemShown:((Int) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemModel = mList[position]
        // The cast holds because onCreateViewHolder only ever creates ServerViewHolder.
        val dnsHolder = holder as ServerViewHolder
        dnsHolder.setBoundPosition(position)
        // Heights are in pixels. For example, showCount 3 gives adHeight = 32dp × 4, so
        // totalHeight = 220dp + 128dp = 348dp. If both route texts are empty, 100dp is taken off,
        // giving 248dp.
        val headerHeight = AppUtils.dpToPx(220f)
        val row = AppUtils.dpToPx(32f)
        val latencyHeight = AppUtils.dpToPx(100f)
        var adHeight = 0

        // dnsFunction must be non-null for every entry, or the !! throws during binding.
        if (itemModel.dnsFunction!!.showCount <= 0){
            dnsHolder.countLayout.visibility = View.GONE
        }else{
            dnsHolder.countLayout.visibility = View.VISIBLE
            adHeight = row * (itemModel.dnsFunction!!.showCount + 1)
        }

        // Holders are recycled, so all six feature rows are reset to GONE first. Otherwise a row
        // made visible for an earlier entry would stay visible.
        dnsHolder.adsLayout.visibility = View.GONE
        dnsHolder.maliciousLayout.visibility = View.GONE
        dnsHolder.adultLayout.visibility = View.GONE
        dnsHolder.infectedLayout.visibility = View.GONE
        dnsHolder.trackersLayout.visibility = View.GONE
        dnsHolder.punishLayout.visibility = View.GONE

        if (itemModel.dnsFunction!!.isBlockads){
            dnsHolder.adsLayout.visibility = View.VISIBLE
        }
        if (itemModel.dnsFunction!!.isBlockMaliciousContent){
            dnsHolder.maliciousLayout.visibility = View.VISIBLE
        }
        if (itemModel.dnsFunction!!.isBlockAdultContent){
            dnsHolder.adultLayout.visibility = View.VISIBLE
        }
        if (itemModel.dnsFunction!!.isBlockInfectedWebsite){
            dnsHolder.infectedLayout.visibility = View.VISIBLE
        }
        if (itemModel.dnsFunction!!.isBlockTrackers){
            dnsHolder.trackersLayout.visibility = View.VISIBLE
        }
        if (itemModel.dnsFunction!!.isPunishingProtection){
            dnsHolder.punishLayout.visibility = View.VISIBLE
        }

        var totalHeight = headerHeight + adHeight

        // The route section is hidden only when both the port text and the extra text are null or
        // empty; either one alone keeps it visible.
        if (TextUtils.isEmpty(itemModel.dnsEntry?.portRoute()?.displayText()) && TextUtils.isEmpty(itemModel.dnsEntry?.extraRoute()?.displayText())){
            dnsHolder.routeLayout.visibility = View.GONE
            totalHeight -= latencyHeight
        }else {
            dnsHolder.routeLayout.visibility = View.VISIBLE
        }
        // The stored height is what animateContent later uses as the start or end of its height
        // animation.
        mList[position].itemHeight = totalHeight
        dnsHolder.contentText.layoutParams.height = totalHeight

        // A stored height of 1 or less is replaced by the measured height after layout, and the
        // expanded or collapsed state is only applied inside that posted block.
        if (itemModel.itemHeight <= 1){
            // Take the measured height once the content has been laid out
            dnsHolder.contentText?.post {
                val height = dnsHolder.contentText.height
                mList[position].itemHeight = height
                itemModel.itemHeight = mList[position].itemHeight

                if (itemModel.showItem){
                    dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_show_bg)
                    dnsHolder.contentText.visibility = View.VISIBLE
                    dnsHolder.arrowIcon.rotation = 180f
                }else{
                    dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_hide_bg)
                    dnsHolder.contentText.visibility = View.GONE
                    dnsHolder.arrowIcon.rotation = 0f
                }
            }
        } else {
            // Expanded state uses the show background, visible content and the arrow at 180
            // degrees. Collapsed state uses the hide background, GONE content and the arrow at 0.
            if (itemModel.showItem){
                dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_show_bg)
                dnsHolder.contentText.visibility = View.VISIBLE
                dnsHolder.arrowIcon.rotation = 180f
            }else{
                dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_hide_bg)
                dnsHolder.contentText.visibility = View.GONE
                dnsHolder.arrowIcon.rotation = 0f
            }
        }

        // The listener captures the position from this bind. It stays correct because selection
        // calls notifyDataSetChanged, which rebinds the cards.
        dnsHolder.headerLayout.setOnClickListener { view ->
            if (mList[position].showItem){
                // While collapsing, the showItem flip and header update wait for the hide
                // animation to end, so the arrow and background change only once the content is
                // gone.
                animateContent(dnsHolder, itemModel) {
                    // Built but never invoked
                    val messageProvider: () -> String = { contentShowAnimTag() }
                    mList[position].showItem = !mList[position].showItem
                    itemModel.showItem = mList[position].showItem
                    if (itemModel.showItem) {
                        dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_show_bg)
                        dnsHolder.arrowIcon.rotation = 180f
                    } else {
                        dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_hide_bg)
                        dnsHolder.arrowIcon.rotation = 0f
                    }
                }
            }
            else{
                // The animation starts before showItem is flipped, because animateContent reads
                // showItem to pick a direction. Flipping first would run the hide path instead of
                // the show path.
                animateContent(dnsHolder, itemModel, null)
                mList[position].showItem = !mList[position].showItem
                itemModel.showItem = mList[position].showItem
                if (itemModel.showItem){
                    dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_show_bg)
                    dnsHolder.arrowIcon.rotation = 180f
                }else{
                    dnsHolder.headerLayout.setBackgroundResource(DrawableRes.wifi_item_header_hide_bg)
                    dnsHolder.arrowIcon.rotation = 0f
                }
                // Only expanding the final entry, not collapsing it, reports through
                // onLastItemShown.
                if (position == mList.size - 1){
                    onLastItemShown?.invoke(position)
                }
            }
        }
        // Tapping an entry that is already selected does nothing, so the toggle in selectItem only
        // ever turns selection on from here.
        dnsHolder.selectText.setOnClickListener { view ->
            if (!mList[position].select){
                selectItem(position)
                onItemClick?.invoke(position)
            }
        }
        dnsHolder.selectCheckBox.isChecked = itemModel.select
        dnsHolder.nameText.text = itemModel.dnsEntry?.name
        dnsHolder.addressText.text = itemModel.dnsEntry?.addressRoute()?.displayText()
        dnsHolder.hostText.text = itemModel.dnsEntry?.hostRoute()?.displayText()
        dnsHolder.portText.text = itemModel.dnsEntry?.portRoute()?.displayText()
        dnsHolder.extraText.text = itemModel.dnsEntry?.extraRoute()?.displayText()

        // Colour thresholds: under 250 ms is fast, under 400 ms is slow, anything else is extra
        // slow. For example, 320 gets the slow colour and the text "320ms". Negative values also
        // get the fast colour.
        val latency = itemModel.dnsLatency
        val color = context.resources.getColor(
            if (latency < 250L) ColorRes.dns_latency_fast_color
            else if (latency < 400L) ColorRes.dns_latency_slow_color
            else ColorRes.dns_latency_ex_slow_color)
        dnsHolder.latencyText?.setTextColor(color)

        // A negative latency shows "testing", and 1 to 999 shows the number with "ms". A value of
        // 0, or 1000 and above, shows "1000+ms".
        if (latency < 0){
            dnsHolder.latencyText.text = "testing"
        } else if(latency > 0 && latency < 1000L){
            dnsHolder.latencyText.text = itemModel.dnsLatency.toString() + "ms"
        } else {
            dnsHolder.latencyText.text = "1000+ms"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view is not attached to the parent here, because RecyclerView attaches it itself.
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.dns_server_item_layout, parent, false)
        return ServerViewHolder(itemView)
    }

    /**
     * Every child view is looked up once in init and kept, so binding does no view lookups.
     */
    inner class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentText: LinearLayout
        val nameText: AppCompatTextView
        @JvmField
        var boundPosition: Int = -1
        val headerLayout: ConstraintLayout
        val arrowIcon: AppCompatImageView
        val selectText: TextView
        val divider: View
        val itemLayout: ConstraintLayout
        val selectCheckBox: CheckBox
        val addressText: TextView
        val hostText: TextView
        val portText: TextView
        val extraText: TextView
        val latencyText: TextView
        val countLayout: LinearLayout
        val adsLayout: LinearLayout
        val maliciousLayout: LinearLayout
        val adultLayout: LinearLayout
        val infectedLayout: LinearLayout
        val trackersLayout: LinearLayout
        val punishLayout: LinearLayout
        val routeLayout: LinearLayout
        init{
            contentText = itemView.findViewById(IdRes.content_layout)
            nameText = itemView.findViewById(IdRes.dns_name_text)
            headerLayout = itemView.findViewById(IdRes.header_layout)
            arrowIcon = itemView.findViewById(IdRes.header_arrow_icon)
            selectText = itemView.findViewById(IdRes.select_text)
            divider = itemView.findViewById(IdRes.divider)
            itemLayout = itemView.findViewById(IdRes.item_layout)
            selectCheckBox = itemView.findViewById(IdRes.select_checkbox)
            addressText = itemView.findViewById(IdRes.dns_address)
            hostText = itemView.findViewById(IdRes.dns_host)
            portText = itemView.findViewById(IdRes.dns_port)
            extraText = itemView.findViewById(IdRes.dns_extra)
            latencyText = itemView.findViewById(IdRes.dns_latency_text)
            countLayout = itemView.findViewById(IdRes.count_layout)
            adsLayout = itemView.findViewById(IdRes.ads_layout)
            maliciousLayout = itemView.findViewById(IdRes.malicious_layout)
            adultLayout = itemView.findViewById(IdRes.adult_layout)
            infectedLayout = itemView.findViewById(IdRes.infected_layout)
            trackersLayout = itemView.findViewById(IdRes.trackers_layout)
            punishLayout = itemView.findViewById(IdRes.punish_layout)
            routeLayout = itemView.findViewById(IdRes.route_layout)
        }
        fun setBoundPosition(position: Int){
            this.boundPosition = position
        }
    }
    /**
     * Returns a fixed tag string; its only caller in this file is the header-click lambda.
     */
    private fun contentShowAnimTag(): String{ return "contentShowAnim~~~~~~~~~~~" }
    /**
     * The direction comes from itemModel.showItem: true shrinks the content from itemHeight to 0,
     * and false grows it from 0 to itemHeight, each over 300 ms. ObjectAnimator drives the
     * wrapper's "height" property through its setter. The call callback runs only at the end of
     * the animation; cancelling does nothing, so call is skipped if the animation is cancelled.
     */
    fun animateContent(holder: ServerViewHolder, itemModel: PublicServerEntity, call: (() -> Unit)?){
        if (itemModel.showItem){
            val contentView = holder.contentText
            val hideAnim = ObjectAnimator.ofInt(DnsViewWrapper(contentView), "height", itemModel.itemHeight, 0)
            hideAnim?.duration = 300
            hideAnim?.start()
            hideAnim?.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                // The content is set to GONE only after the shrink finishes, so a collapsed card
                // does not keep an empty zero-height section in layout.
                override fun onAnimationEnd(animator: Animator) { contentView.visibility = View.GONE; call?.invoke() }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}})
        }else{
            // The content must be visible before growing starts, or the height changes would not
            // show.
            holder.contentText.visibility = View.VISIBLE
            val contentView = holder.contentText
            val showAnim = ObjectAnimator.ofInt(DnsViewWrapper(contentView), "height", 0, itemModel.itemHeight)
            showAnim?.duration = 300
            showAnim?.start()
            showAnim?.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) { call?.invoke() }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}})
        }
    }

    /**
     * The entry at index is toggled and every other entry is cleared, so at most one entry stays
     * selected.
     */
    fun selectItem(index: Int){
        mList.forEachIndexed { i, dnsEntryModel ->
            if (i == index) mList[index].select = !mList[index].select
            else mList[i].select = false
        }
        // Every card is rebound so each checkbox shows the new selection. This also refreshes the
        // positions captured by the click listeners.
        notifyDataSetChanged()
    }
}
