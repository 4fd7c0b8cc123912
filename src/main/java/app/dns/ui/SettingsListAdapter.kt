/*
 * Shows an expandable list of MyGfxSettings entries, each with a header holding a title and an
 * arrow above a content text. Binding waits for layout to measure the content height, stores it on
 * the entry, and then applies the entry's isExpanded state. Tapping the header animates the
 * content between zero and that stored height and flips isExpanded. The height and the flag live
 * on the list elements, so they outlast view recycling as long as the list is kept.
 */
package app.dns.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIdsF
import app.res.ResourceIdsG
import app.res.ResourceIdsH
import app.settings.MyGfxSettings
import com.tool.optimizer.dnschange.widget.DnsViewWrapper

class SettingsListAdapter(
    private val context: Context,
    private var myFaqSettings: List<*>,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return myFaqSettings.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Elements must be MyGfxSettings. item is the same list element that the posted block and
        // the click listener change later.
        val item = myFaqSettings[position] as MyGfxSettings
        val viewHolder = holder as SettingViewHolder
        viewHolder.itemPosition = position
        viewHolder.titleView.text = item.title
        viewHolder.contentText.text = item.content

        if (viewHolder.contentText != null) {
            // Measure the laid-out content height so the expand animation knows its target
            viewHolder.contentText.post {
                val textViewHeight: Int = viewHolder.contentText.height
                // A height of zero, as when the recycled text is GONE, keeps the height stored
                // earlier, so a collapsed row can still expand to it.
                if (textViewHeight > 0) {
                    (myFaqSettings[position] as MyGfxSettings).height = textViewHeight
                    item.height = (myFaqSettings[position] as MyGfxSettings).height
                }

                // Visibility and the arrow are set after the height is read, so the text is
                // measured in whatever state the recycled view was left in.
                if (item.isExpanded) {
                    viewHolder.contentText.visibility = View.VISIBLE
                    viewHolder.arrowView.setRotation(180.0f)
                } else {
                    viewHolder.contentText.visibility = View.GONE
                    viewHolder.arrowView.setRotation(0.0f)
                }
            }
        }

        // animateExpand reads isExpanded before the toggle, so an expanded entry collapses and a
        // collapsed one expands. Afterwards the arrow is turned 180 degrees while the entry is
        // expanded.
        viewHolder.headerLayout.setOnClickListener {
            animateExpand(viewHolder, item, position)
            item.isExpanded = !item.isExpanded
            if (item.isExpanded) {
                viewHolder.arrowView.setRotation(180.0f)
            } else {
                viewHolder.arrowView.setRotation(0.0f)
            }
        }

        viewHolder.contentLayout.setBackgroundResource(ResourceIdsF.resId_2131230952)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIdsH.resId_2131492939, parent, false)

        return SettingViewHolder(view)
    }

    /**
     * Animates a property named height on a DnsViewWrapper around contentText over 300 ms: from
     * the stored height down to 0 when collapsing, and from 0 up to it when expanding.
     */
    fun animateExpand(settingViewHolder: SettingViewHolder, myGfxSettings: MyGfxSettings, position: Int) {
        val animator: ObjectAnimator?

        if (myGfxSettings.isExpanded) {
            animator = ObjectAnimator.ofInt(
                DnsViewWrapper(settingViewHolder.contentText),
                "height",
                *intArrayOf(myGfxSettings.height, 0)
            )?.apply {
                duration = 300L
            }
            animator?.start()
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                // The text is hidden only once the collapse animation ends, so it shrinks visibly
                // before it disappears.
                override fun onAnimationEnd(animation: Animator) {
                    settingViewHolder.contentText.visibility = View.GONE
                }
            })
        } else {
            // The text has to be visible before it grows from 0, because a GONE view is not drawn.
            settingViewHolder.contentText.visibility = View.VISIBLE
            animator = ObjectAnimator.ofInt(
                DnsViewWrapper(settingViewHolder.contentText),
                "height",
                *intArrayOf(0, myGfxSettings.height)
            )?.apply {
                duration = 300L
            }
            animator?.start()
        }
    }

    inner class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentText: AppCompatTextView = itemView.findViewById(ResourceIdsG.resId_2131296441)
        /**
         * Set to the adapter position on each bind; it stays -1 until the first bind.
         */
        var itemPosition: Int = -1
        val titleView: AppCompatTextView = itemView.findViewById(ResourceIdsG.titleView)
        val headerLayout: ConstraintLayout = itemView.findViewById(ResourceIdsG.resId_2131296356)
        val arrowView: AppCompatImageView = itemView.findViewById(ResourceIdsG.arrowView)
        val dividerView: View = itemView.findViewById(ResourceIdsG.resId_2131297001)
        val contentLayout: ConstraintLayout = itemView.findViewById(ResourceIdsG.resId_2131296426)
    }
}
