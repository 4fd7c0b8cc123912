/*
 * Bare view holder for the placeholder row shown in group 0.
 */
package app.expandable

import android.view.View
import com.tool.optimizer.dnschange.without.adapter.BaseExpandableAdapter

class PlaceholderHolder(itemView: View) : BaseExpandableAdapter.ViewHolder(itemView)
