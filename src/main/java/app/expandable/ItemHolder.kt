/*
 * View holder for real child rows, keeping the ItemInfoBinding that ExpandableAdapter fills and
 * wires for clicks.
 */
package app.expandable

import android.view.View
import app.ui.binding.ItemInfoBinding
import com.tool.optimizer.dnschange.without.adapter.BaseExpandableAdapter

class ItemHolder(val binding: ItemInfoBinding, itemView: View) : BaseExpandableAdapter.ViewHolder(itemView)
