/*
 * View holder for type-1 group headers, keeping the ImageTextBinding that the adapter binds and
 * rotates.
 */
package app.expandable

import android.view.View
import app.ui.binding.ImageTextBinding
import com.tool.optimizer.dnschange.without.adapter.BaseExpandableAdapter

class GroupHolder(val binding: ImageTextBinding, itemView: View) : BaseExpandableAdapter.ViewHolder(itemView)
