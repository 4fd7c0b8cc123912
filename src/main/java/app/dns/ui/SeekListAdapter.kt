/*
 * Binds DNSSeek lookup records to rows that show the host, a time stamp and a status icon.
 * SeekViewHolder looks up the three views once per inflated row. onBindViewHolder casts the list
 * element, picks date patterns from the current orientation, and compares the record time with day
 * and year boundaries fixed when the adapter is built. The filter type passed in decides whether
 * the icon is chosen per record or is the same for every row.
 */
package app.dns.ui

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DnsSeekListFragment
import app.res.ResourceIdsG
import app.res.ResourceIdsH
import app.res.ResourceIdsI
import com.tool.optimizer.dnschange.database.entities.DNSSeek
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SeekListAdapter(
    private val context: Context,
    private var myFaqSettings: List<*>,
    private val lifecycleOwner: LifecycleOwner,
    private var filterType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLandscape = false

    /**
     * These three formats are reassigned in every bind before they are used, so only yearFormat
     * keeps its pattern.
     */
    private var todayFormat = SimpleDateFormat("yyyy")
    private var dayFormat = SimpleDateFormat("yyyy")
    private var fullDateFormat = SimpleDateFormat("yyyy")
    private val yearFormat = SimpleDateFormat("yyyy")

    /**
     * Both boundaries are computed once, in local time, when the adapter is constructed, and every
     * later bind compares record times against them.
     */
    private val todayStart: Long = startOfDay(Date()).time
    private val yearStart: Long = startOfYear().time

    override fun getItemCount(): Int {
        return myFaqSettings.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = myFaqSettings[position] as DNSSeek
        val viewHolder = holder as SeekViewHolder
        viewHolder.nameView.text = item.host
        isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        todayFormat = SimpleDateFormat("HH:mm:ss")

        if (isLandscape) {
            dayFormat = SimpleDateFormat("dd.MM HH:mm")
            fullDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")
        } else {
            dayFormat = SimpleDateFormat("dd.MM")
            fullDateFormat = SimpleDateFormat("dd.MM.yy")
        }

        // Today: time only; this year: day and month; older: year (or full date in landscape)
        var formattedTime = if (item.time < todayStart) {
            // A record from before today but within this year shows dd.MM in portrait, or dd.MM
            // HH:mm in landscape; one from before January 1 shows the bare year in portrait and
            // the full date and time in landscape.
            if (item.time < yearStart) {
                (if (isLandscape) fullDateFormat else yearFormat).format(item.time)
            } else dayFormat.format(item.time)
        } else todayFormat.format(item.time)

        viewHolder.timeView.text = formattedTime

        if (filterType == DnsSeekListFragment.typeAll) {
            if (!TextUtils.isEmpty(item.upstreamAnswer) && item.upstreamAnswer.equals("0.0.0.0")) {
                viewHolder.iconView.setImageResource(ResourceIdsI.resId_2131689496)
            } else if (item.isFailed) {
                viewHolder.iconView.setImageResource(ResourceIdsI.resId_2131689510)
            } else {
                viewHolder.iconView.setImageResource(ResourceIdsI.resId_2131689521)
            }
        } else if (filterType == DnsSeekListFragment.typeBlocked) {
            viewHolder.iconView.setImageResource(ResourceIdsI.resId_2131689496)
        } else if (filterType == DnsSeekListFragment.typePass) {
            viewHolder.iconView.setImageResource(ResourceIdsI.resId_2131689521)
        } else if (filterType == DnsSeekListFragment.typeFiled) {
            viewHolder.iconView.setImageResource(ResourceIdsI.resId_2131689510)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIdsH.resId_2131492935, parent, false)
        return SeekViewHolder(view)
    }

    /**
     * Truncates the date to local midnight of the same day by clearing the hour, minute, second
     * and millisecond fields.
     */
    private fun startOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * Yields local midnight on January 1 of the current year, since Calendar numbers months from
     * zero.
     */
    private fun startOfYear(): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.MONTH] = 0
        return calendar.time
    }

    inner class SeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(ResourceIdsG.resId_2131296989)
        val nameView: TextView = itemView.findViewById(ResourceIdsG.resId_2131296560)
        val iconView: ImageView = itemView.findViewById(ResourceIdsG.resId_2131296563)
    }
}
