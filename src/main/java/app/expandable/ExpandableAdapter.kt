/*
 * Drives a two-section expandable list in which tapping a child moves it between group 0 and group
 * 1 and tells the AppListViewModel to select or deselect it. Headers are bound by group type into
 * GroupHolder or FooterHolder. Children are bound into ItemHolder, or into PlaceholderHolder for a
 * marked entry in group 0. Every method reads and changes the shared data lists in place, so
 * groups 0 and 1 must exist and their items lists must be mutable. After each move,
 * refreshPlaceholder settles group 0's placeholder before notifyDataSetChanged rebinds every row.
 */
package app.expandable

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import ads.mediation.AppUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.model.AppInfoItem
import app.model.Group
import com.tool.optimizer.dnschange.R
import app.ui.binding.IconLabelBinding
import app.ui.binding.ImageTextBinding
import app.ui.binding.ItemInfoBinding
import applist.AppListViewModel
import com.bumptech.glide.Glide
import com.tool.optimizer.dnschange.without.adapter.BaseExpandableAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExpandableAdapter(
    val data: List<Group>,
    val viewModel: AppListViewModel
) : BaseExpandableAdapter() {

    override fun getGroupCount(): Int = data.size
    override fun getChildrenCount(groupPosition: Int): Int = data[groupPosition].items.size
    /**
     * Groups with type 1 get view type 1 (GroupHolder), and every other type maps to 2
     * (FooterHolder), matching onCreateGroupViewHolder.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        val g = data[groupPosition]
        return if (g.type == 1) 1 else 2
    }
    /**
     * Only a group-0 item whose showTitle is 1 becomes view type -1 (placeholder row); every other
     * child, including all of group 1, is -2.
     */
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int =
        if (groupPosition == 0 && data[0].items[childPosition].showTitle == 1) -1 else -2

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): BaseExpandableAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val binding = ImageTextBinding.inflate(inflater, parent, false)
                GroupHolder(binding, binding.root)
            }

            2 -> {
                val binding = IconLabelBinding.inflate(inflater, parent, false)
                FooterHolder(binding, binding.root)
            }

            else -> throw IllegalAccessException("group unSupport viewType:$parent")
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): BaseExpandableAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == -1) {
            val v = inflater.inflate(R.layout.layout_empty_slot, parent, false)
            PlaceholderHolder(v)
        } else {
            val binding = ItemInfoBinding.inflate(inflater, parent, false)
            ItemHolder(binding, binding.root)
        }
    }

    override fun onBindGroupViewHolder(
        holder: BaseExpandableAdapter.ViewHolder,
        groupPosition: Int,
        expand: Boolean,
        payloads: MutableList<Any>
    ) {
        val group = data[groupPosition]
        // A non-empty payload skips the whole bind, so partial updates leave the header as it was.
        if (payloads.isNotEmpty()) return
        (holder as? GroupHolder)?.run {
            val selected = group.items.size
            // The shown count leaves out one placeholder: a group holding [placeholder] shows 0,
            // and one holding [a, b] shows 2.
            val totalSelected = group.items.find { it.showTitle == 1 }
                ?.let { selected.dec() } ?: selected
            binding.textView.text =
                String.format(itemView.context.getString(R.string.non_selected), totalSelected)
            // 0° when expanded and 180° when collapsed, the same end angles that
            // onGroupExpandAnimate rotates to.
            binding.imageView.rotation = if (expand) 0f else 180f
            // Debug message; built but never emitted
            val logMessage = { "onBindGroupViewHolder expand=$expand" }
            if (expand) {
                // The expanded background depends on the size of group 0, whichever group is being
                // bound.
                val res =
                    if (data[0].items.size > 0) R.drawable.bg_popup_list
                    else R.drawable.bg_popup_list_empty
                itemView.background = itemView.context.getDrawable(res)
            } else {
                itemView.background = itemView.context.getDrawable(R.drawable.bg_popup_list_empty)
            }
        }
        (holder as? FooterHolder)?.run {
            val count = group.items.size
            binding.textView.text =
                String.format(itemView.context.getString(R.string.add_selected), count)
            // The footer background follows its own group's size: bg_popup_list when it holds
            // items, the empty variant otherwise.
            if (count > 0) {
                itemView.background = itemView.context.getDrawable(R.drawable.bg_popup_list)
            } else {
                itemView.background = itemView.context.getDrawable(R.drawable.bg_popup_list_empty)
            }
        }
    }

    override fun onBindChildViewHolder(
        holder: BaseExpandableAdapter.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        payloads: MutableList<Any>
    ) {
        val item = data[groupPosition].items[childPosition]
        // As with headers, any payload skips rebinding the child row.
        if (payloads.isNotEmpty()) return
        (holder as? ItemHolder)?.run {
            Glide.with(itemView)
                .load(item.icon)
                .transform(RoundedCorners(AppUtils.dpToPx(6.67f)))
                .into(binding.iconView)
            binding.titleText.text = item.appName
            binding.arrowView?.let {
                // Group 0 rows show the unselected icon and group 1 rows the selected one.
                val arrowRes = if (groupPosition == 0) {
                    R.mipmap.icon_list_unselected_item
                } else R.mipmap.icon_list_selected_item
                it.setImageResource(arrowRes)
            }
            // Only the last child of a group gets the bottom background; earlier rows get the flat
            // uesr_select colour.
            if (childPosition == data[groupPosition].items.size - 1) {
                itemView.setBackgroundResource(R.drawable.bg_popup_list_bottom)
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.uesr_select))
            }
            binding.arrowView.setOnClickListener {
                // The bound item is passed on so onChildClick can find and move it by package
                // name.
                Companion.onChildClick(item, groupPosition, this@ExpandableAdapter, it)
            }
        }
        (holder as? PlaceholderHolder)?.run {
            // Placeholder rows follow the same last-row background rule as real items.
            if (childPosition == data[groupPosition].items.size - 1) {
                itemView.setBackgroundResource(R.drawable.bg_popup_list_bottom)
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.uesr_select))
            }
        }
    }

    override fun onGroupExpandAnimate(
        holder: BaseExpandableAdapter.ViewHolder,
        groupPosition: Int,
        duration: Long,
        expand: Boolean
    ) {
        // Only header holders have an arrow to rotate; any other holder returns without animating.
        val imageView = when (holder) {
            is GroupHolder -> {
                holder.binding.imageView
            }

            is FooterHolder -> {
                holder.binding.imageView
            }

            else -> return
        }
        // Debug message; built but never emitted
        val logMessage = { "expand2$expand" }
        if (expand) {
            // On expand, the background switches before the rotation starts, using this group's
            // own size.
            val res =
                if (data[groupPosition].items.size > 0) R.drawable.bg_popup_list
                else R.drawable.bg_popup_list_empty
            holder.itemView.background = holder.itemView.context.getDrawable(res)
            ObjectAnimator.ofFloat(imageView, View.ROTATION, 0f)
                .setDuration(duration)
                .start()
        } else {
            ObjectAnimator.ofFloat(imageView, View.ROTATION, 180f)
                .setDuration(duration)
                .apply {
                    addListener(object : android.animation.Animator.AnimatorListener {
                        override fun onAnimationStart(animation: android.animation.Animator) {
                        }
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            // On collapse, the empty background is applied only after the rotation
                            // ends and a further 20 ms on the main thread, so the header keeps its
                            // expanded background while it collapses.
                            GlobalScope.launch(Dispatchers.Main) {
                                delay(20)
                                holder.itemView.background =
                                    holder.itemView.context.getDrawable(R.drawable.bg_popup_list_empty)
                            }
                        }
                        override fun onAnimationCancel(animation: android.animation.Animator) {
                        }
                        override fun onAnimationRepeat(animation: android.animation.Animator) {
                        }
                    })
                }.start()
        }
    }

    fun addPlaceholderChild() {
        // Appends to the end of group 0 without checking for an existing placeholder;
        // refreshPlaceholder calls it only when group 0 is empty.
        data[0].items.add(createPlaceholder())
    }

    fun removePlaceholder() {
        // Removes only the first item with showTitle 1; if none exists, the list is unchanged.
        data[0].items.indexOfFirst { it.showTitle == 1 }.takeIf { it >= 0 }?.run {
            data[0].items.removeAt(this)
        }
    }

    fun refreshPlaceholder() {
        // Size 0 adds a placeholder, any size above 1 drops one, and size 1 is left alone. For
        // example, moving the last real item out of group 0 leaves it empty, so a placeholder is
        // added. Adding a real item to [placeholder] gives size 2, so the placeholder is removed.
        if (data[0].items.size > 0) {
            if (data[0].items.size > 1) removePlaceholder()
        } else addPlaceholderChild()
    }

    fun createPlaceholder() = AppInfoItem("", "", null, 0, "", 0, 1)

    companion object {
        fun onChildClick(
            item: AppInfoItem,
            groupPosition: Int,
            adapter: ExpandableAdapter,
            view: View
        ) {
            // A null package name ends the click with no change.
            val pkg = item.pkgName ?: return
            // Group positions other than 0 and 1 do nothing.
            when (groupPosition) {
                0 -> {
                    // The moved entry is the first item in this group with the same package name,
                    // not necessarily the bound object.
                    adapter.data[groupPosition].items
                        .find { it.pkgName == pkg }?.let {
                            adapter.data[groupPosition].items.remove(it)
                            // Deselected items go to the front of group 1, while selected ones
                            // (below) are appended to the end of group 0.
                            adapter.data[1].items.add(0, it)
                            adapter.refreshPlaceholder()
                            // The placeholder is settled before the full rebind, so counts and
                            // view types match the new lists. The view model hears of the change
                            // only after the rebind is requested.
                            adapter.notifyDataSetChanged()
                            adapter.viewModel.deselect(pkg)
                        }
                }

                1 -> {
                    adapter.data[groupPosition].items
                        .find { it.pkgName == pkg }?.let {
                            adapter.data[groupPosition].items.remove(it)
                            adapter.data[0].items.add(it)
                            adapter.refreshPlaceholder()
                            adapter.notifyDataSetChanged()
                            // Mirrors the group-0 branch in the other direction.
                            adapter.viewModel.select(pkg)
                        }
                }
            }
        }
    }
}
