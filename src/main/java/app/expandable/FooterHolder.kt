/*
 * View holder for footer-type headers, keeping the IconLabelBinding that the adapter binds and
 * rotates.
 */
package app.expandable

import android.view.View
import app.ui.binding.IconLabelBinding
import com.tool.optimizer.dnschange.without.adapter.BaseExpandableAdapter

class FooterHolder(val binding: IconLabelBinding, itemView: View) : BaseExpandableAdapter.ViewHolder(itemView)
