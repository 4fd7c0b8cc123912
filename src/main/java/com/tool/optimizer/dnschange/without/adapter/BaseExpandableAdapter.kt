/*
 * Flattens groups and their children into one RecyclerView list. Every position lookup walks the
 * groups from the start, counting each group row plus its shown children. View types are packed so
 * one adapter serves both kinds of row, and binding a group row installs the click that folds or
 * unfolds it.
 */
package com.tool.optimizer.dnschange.without.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over groups of children: each group row is followed by its children while
 * it is expanded; a tap on a group row expands or collapses it. Groups start expanded.
 */
abstract class BaseExpandableAdapter : RecyclerView.Adapter<BaseExpandableAdapter.ViewHolder>() {

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds group indices, not adapter positions. A group missing from the set counts as expanded,
     * so an empty set shows every child.
     */
    private val collapsed = mutableSetOf<Int>()

    abstract fun getGroupCount(): Int
    abstract fun getChildrenCount(groupPosition: Int): Int
    abstract fun getGroupItemViewType(groupPosition: Int): Int
    abstract fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int
    abstract fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    abstract fun onBindGroupViewHolder(holder: ViewHolder, groupPosition: Int, expand: Boolean, payloads: MutableList<Any>)
    abstract fun onBindChildViewHolder(holder: ViewHolder, groupPosition: Int, childPosition: Int, payloads: MutableList<Any>)
    abstract fun onGroupExpandAnimate(holder: ViewHolder, groupPosition: Int, duration: Long, expand: Boolean)

    private fun shownChildren(group: Int) = if (group in collapsed) 0 else getChildrenCount(group)

    /** The group and child (-1 for the group row) at an adapter position. */
    private fun locate(position: Int): Pair<Int, Int> {
        // Example: two expanded groups with 2 and 1 children. Position 3 passes group 0, which
        // takes 1 row plus 2 children, leaving rest at 0 at group 1's row, so it returns (1, -1).
        var rest = position
        for (group in 0 until getGroupCount()) {
            if (rest == 0) return group to -1
            rest--
            val children = shownChildren(group)
            if (rest < children) return group to rest
            rest -= children
        }
        // Reached when the position is at or past getItemCount().
        throw IndexOutOfBoundsException("position $position")
    }

    /**
     * The adapter position of a group's row is the row count of all earlier groups, so its cost
     * grows with the group index.
     */
    private fun groupPosition(group: Int) = (0 until group).sumOf { 1 + shownChildren(it) }

    override fun getItemCount(): Int = (0 until getGroupCount()).sumOf { 1 + shownChildren(it) }

    // A group's view type v is stored as 2v, a child's as 2v + 1.
    override fun getItemViewType(position: Int): Int {
        val (group, child) = locate(position)
        return if (child < 0) getGroupItemViewType(group) * 2 else getChildItemViewType(group, child) * 2 + 1
    }

    /**
     * The low bit tells a group row (0) from a child row (1), and shifting right gives back the
     * subclass's view type; for example, 7 becomes child type 3.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        if (viewType and 1 == 0) onCreateGroupViewHolder(parent, viewType shr 1)
        else onCreateChildViewHolder(parent, viewType shr 1)

    /**
     * Binds with an empty payload list, which is a full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val (group, child) = locate(position)
        if (child >= 0) return onBindChildViewHolder(holder, group, child, payloads)
        onBindGroupViewHolder(holder, group, group !in collapsed, payloads)
        holder.itemView.setOnClickListener {
            val expand = group in collapsed
            // Computed at click time, so folding of earlier groups since the bind still gives the
            // right first child position.
            val first = groupPosition(group) + 1
            if (expand) {
                collapsed.remove(group)
                notifyItemRangeInserted(first, getChildrenCount(group))
            } else {
                notifyItemRangeRemoved(first, getChildrenCount(group))
                collapsed.add(group)
            }
            onGroupExpandAnimate(holder, group, 300L, expand)
        }
    }
}
