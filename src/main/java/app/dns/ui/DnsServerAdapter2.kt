/*
 * Binds a list of public DNS server entities to expandable rows in a RecyclerView. Each row shows
 * a name, a latency label, a host and a detail panel listing the server's blocking features. The
 * entities themselves hold the UI state: select marks the chosen server, showItem whether the
 * panel is open, and itemHeight the panel height used as the animation target. onBindViewHolder
 * computes that height, restores the open or closed look and wires the header and select clicks.
 * Header clicks run contentShowAnim, which animates the panel height, and select clicks go through
 * selectItem, which keeps at most one entity selected and rebinds every row.
 */
package app.dns.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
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
import com.tool.optimizer.dnschange.R
import ads.mediation.AppUtils
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import com.tool.optimizer.dnschange.widget.DnsViewWrapper

/**
 * Callers own the list and both callbacks. onItemSelected receives the position after a row
 * becomes selected, and onLastItemToggled fires only when the final row is expanded.
 */
class DnsServerAdapter2(
    val context: Context,
    var myFaqSettings: List<PublicServerEntity>,
    private val lifecycleOwner: LifecycleOwner,
    private var onItemSelected: ((Int) -> Unit)?,
    private var onLastItemToggled: ((Int) -> Unit)? // 最后一个 item 展开/收起后的回调
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up every row view once at creation, so binding only sets state on cached references.
     * Every id must exist in layout_server_item, or assigning a missing view to these non-null
     * properties throws at construction.
     */
    inner class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content_text: LinearLayout = itemView.findViewById(R.id.content_text)
        val nameText: AppCompatTextView = itemView.findViewById(R.id.name_text)
        val headerLayout: ConstraintLayout = itemView.findViewById(R.id.header_layout)
        val arrowIcon: AppCompatImageView = itemView.findViewById(R.id.arrow_icon)
        val selectText: TextView = itemView.findViewById(R.id.select_text)
        val splitLine: View = itemView.findViewById(R.id.split_line)
        val testServer: ConstraintLayout = itemView.findViewById(R.id.test_server)
        val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
        var delayText: TextView = itemView.findViewById(R.id.delay_text)
        var showCountRow: LinearLayout = itemView.findViewById(R.id.show_count_row)
        var blockAdsRow: LinearLayout = itemView.findViewById(R.id.block_ads_row)
        var maliciousRow: LinearLayout = itemView.findViewById(R.id.malicious_row)
        var adultRow: LinearLayout = itemView.findViewById(R.id.adult_row)
        var infectedRow: LinearLayout = itemView.findViewById(R.id.infected_row)
        var trackersRow: LinearLayout = itemView.findViewById(R.id.trackers_row)
        var punishingRow: LinearLayout = itemView.findViewById(R.id.punishing_row)
        var dohText: TextView = itemView.findViewById(R.id.doh_text)
        /**
         * Set to the bound position on each bind; it stays -1 until the first bind.
         */
        var itemPosition = -1
    }

    override fun getItemCount(): Int {
        return myFaqSettings.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // myFaqSettings[position] refers to this same object, so writes through either name change
        // the one entity.
        val settingViewHolder: PublicServerEntity = myFaqSettings[position]
        val viewHolder = holder as SettingViewHolder

        viewHolder.itemPosition = position
        // The panel height starts from a 150f base and grows by one 32f gap per count step. With
        // showCount 2 it is the base plus three gaps, while showCount 0 keeps only the base and
        // hides the count row. dnsFunction must be non-null, or the !! throws.
        var extraHeight: Int = AppUtils.dpToPx(150f)
        val gap: Int = AppUtils.dpToPx(32f)

        val showCountVisibility: Int =
            if (settingViewHolder.dnsFunction!!.showCount > 0) {
                extraHeight += (gap * (settingViewHolder.dnsFunction!!.showCount + 1))
                View.VISIBLE
            } else {
                View.GONE
            }

        // All six feature rows are reset to GONE first because holders are recycled; without this,
        // a row shown for a previous entity would stay visible. Only the flags set on this entity
        // turn rows back on, and these rows do not change the computed height.
        viewHolder.blockAdsRow.visibility = View.GONE
        viewHolder.maliciousRow.visibility = View.GONE
        viewHolder.adultRow.visibility = View.GONE
        viewHolder.infectedRow.visibility = View.GONE
        viewHolder.trackersRow.visibility = View.GONE
        viewHolder.punishingRow.visibility = View.GONE
        viewHolder.showCountRow.visibility = showCountVisibility

        if (settingViewHolder.dnsFunction!!.isBlockads) {
            viewHolder.blockAdsRow.visibility = View.VISIBLE
        }
        if (settingViewHolder.dnsFunction!!.isBlockMaliciousContent) {
            viewHolder.maliciousRow.visibility = View.VISIBLE
        }
        if (settingViewHolder.dnsFunction!!.isBlockAdultContent) {
            viewHolder.adultRow.visibility = View.VISIBLE
        }
        if (settingViewHolder.dnsFunction!!.isBlockInfectedWebsite) {
            viewHolder.infectedRow.visibility = View.VISIBLE
        }
        if (settingViewHolder.dnsFunction!!.isBlockTrackers) {
            viewHolder.trackersRow.visibility = View.VISIBLE
        }
        if (settingViewHolder.dnsFunction!!.isPunishingProtection) {
            viewHolder.punishingRow.visibility = View.VISIBLE
        }
        // Stores the computed height as the animation target, and paramsa is edited in place to
        // the same value.
        myFaqSettings[position].itemHeight = extraHeight
        val paramsa: ViewGroup.LayoutParams = viewHolder.content_text.getLayoutParams()
        paramsa.height = extraHeight

        // The host label comes from the first address of the entity's doh entry, so doh must be
        // non-null and have at least one address, or this throws.
        var dnsServer = settingViewHolder.doh!!
        viewHolder.dohText.setText(dnsServer.addresses[0].upstream.host)

        // Because the height was just stored on this same entity, this deferred branch is taken
        // only when the computed value is at most 1. It then posts to run after layout, reads the
        // measured panel height and applies the open or closed look.
        if (settingViewHolder.itemHeight <= 1) {
            viewHolder.content_text.post(Runnable {
                myFaqSettings[position].itemHeight = viewHolder.content_text.getHeight()
                settingViewHolder.itemHeight = myFaqSettings[position].itemHeight
                if (settingViewHolder.showItem) {
                    viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_top)

                    viewHolder.content_text.setVisibility(View.VISIBLE)
                    viewHolder.arrowIcon.setRotation(180f)
                } else {
                    viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_item)

                    viewHolder.content_text.setVisibility(View.GONE)
                    viewHolder.arrowIcon.setRotation(0f)
                }
            })
        } else {
            // Restores the open or closed state at once, without animation, so a recycled row
            // matches its entity: open means the top background, a visible panel and the arrow
            // turned 180 degrees.
            if (settingViewHolder.showItem) {
                viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_top)
                viewHolder.content_text.setVisibility(View.VISIBLE)
                viewHolder.arrowIcon.setRotation(180f)
            } else {
                viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_item)

                viewHolder.content_text.setVisibility(View.GONE)
                viewHolder.arrowIcon.setRotation(0f)
            }
        }

        // The listener captures the bind-time position and entity. contentShowAnim reads showItem
        // to pick a direction, so it is always called before the flag flips. Collapsing defers the
        // flip and the header update to the end of the animation, while expanding flips at once
        // and lets the panel grow meanwhile.
        viewHolder.headerLayout.setOnClickListener {
            if (myFaqSettings[position].showItem) {
                contentShowAnim(viewHolder,
                    settingViewHolder,
                    {
                        // 未使用的消息
                        val logMessage = { "contentShowAnim~~~~~~~~~~~" }
                        myFaqSettings[position].showItem = !myFaqSettings[position].showItem
                        settingViewHolder.showItem = myFaqSettings[position].showItem
                        if (settingViewHolder.showItem) {
                            viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_top)
                            viewHolder.arrowIcon.setRotation(180f)
                        } else {
                            viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_item)

                            viewHolder.arrowIcon.setRotation(0f)
                        }
                    })
            } else {
                contentShowAnim(viewHolder, settingViewHolder, null)
                myFaqSettings[position].showItem = !myFaqSettings[position].showItem
                settingViewHolder.showItem = myFaqSettings[position].showItem
                if (settingViewHolder.showItem) {
                    viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_top)
                    viewHolder.arrowIcon.setRotation(180f)
                } else {
                    viewHolder.headerLayout.setBackgroundResource(R.drawable.bg_table_item)

                    viewHolder.arrowIcon.setRotation(0f)
                }

                // 判断是否为最后一个 item，触发回调
                if (position == myFaqSettings.size - 1) {
                    onLastItemToggled?.invoke(position)
                }
            }
        }

        // Tapping an unselected row selects it and reports the position. Tapping the already
        // selected row does nothing, so a selection cannot be cleared from here.
        viewHolder.selectText.setOnClickListener {
            // 处理选中逻辑
            if (!myFaqSettings[position].select) {
                selectItem(position)
                onItemSelected?.invoke(position)
            }
        }
        viewHolder.checkbox.setChecked(settingViewHolder.select)
        viewHolder.nameText.setText(settingViewHolder.doh?.name)

        // Latency picks both color and text: below 250 uses the first color, 250 to 399 the
        // second, and 400 and above the third. For example, 300 is colored color_FF5F86EE and
        // shown as "300ms", a negative value reads "testing" in the first color, and 1500 reads
        // "1000+ms".
        val delay = settingViewHolder.dnsLatency
        val delayColor =
            context.getResources()
                .getColor(if ((delay < 250)) (R.color.color_FF33CE9E) else (if ((delay) < 400) (R.color.color_FF5F86EE) else R.color.color_FFED4260))
        if (viewHolder.delayText != null) {
            viewHolder.delayText.setTextColor(delayColor)
        }
        if (delay < 0) {
            viewHolder.delayText.setText("testing")
        } else if (delay > 0 && delay < 1000) {
            viewHolder.delayText.setText("" + settingViewHolder.dnsLatency + "ms")
        } else {
            viewHolder.delayText.setText("1000+ms")
        }
    }

    /**
     * Every row uses the same layout. attachToRoot is false because RecyclerView attaches the view
     * itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_server_item, parent, false)
        return SettingViewHolder(view)
    }

    /**
     * Flips the target entity, clears every other one, then rebinds all rows so the checkboxes
     * refresh. With three entities and position 1, [true,false,false] becomes [false,true,false];
     * calling it on an already selected position leaves none selected.
     */
    fun selectItem(position: Int) {
        var i = 0
        for (item in myFaqSettings) {
            if (i == position) {
                myFaqSettings[position].select = !myFaqSettings[position].select
            } else {
                myFaqSettings[i].select = false
            }
            i++
        }
        notifyDataSetChanged()
    }

    /**
     * Animates the panel height between 0 and itemHeight over 300 ms through a "height" property
     * on DnsViewWrapper, which ObjectAnimator resolves to a setter on that wrapper. The direction
     * comes from the entity's current showItem: true collapses and false expands. callBack, when
     * given, runs after the animation ends.
     */
    fun contentShowAnim(
        settingViewHolder: SettingViewHolder,
        myGfxSettings: PublicServerEntity,
        callBack: (() -> Unit)?,
    ) {
        if (myGfxSettings.showItem) {
            val objectAnimator: ObjectAnimator =
                ObjectAnimator.ofInt(DnsViewWrapper(settingViewHolder.content_text),
                    "height",
                    *intArrayOf(myGfxSettings.itemHeight, 0))

            objectAnimator?.setDuration(300)

            objectAnimator?.start()

            objectAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The panel is hidden only after shrinking to 0, so the collapse stays visible
                    // while it runs.
                    settingViewHolder.content_text.setVisibility(View.GONE)
                    if (callBack != null) {
                        callBack.invoke()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        } else {
            // The panel is made visible before growing from 0; otherwise the height change would
            // not be seen.
            settingViewHolder.content_text.setVisibility(View.VISIBLE)

            val objectAnimator: ObjectAnimator =
                ObjectAnimator.ofInt(DnsViewWrapper(settingViewHolder.content_text),
                    "height",
                    *intArrayOf(0, myGfxSettings.itemHeight))


            objectAnimator?.setDuration(300)

            objectAnimator?.start()

            objectAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    //从0开始展开
                    if (callBack != null) {
                        callBack.invoke()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }
}
