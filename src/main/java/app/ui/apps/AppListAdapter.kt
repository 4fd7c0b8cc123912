/*
 * Shows installed apps in a RecyclerView with rounded Glide icons and launches an app when its
 * card is tapped. submitList swaps the backing list and lets DiffUtil dispatch the changes,
 * matching rows by package name, while bind reads the current list by position. A tap that
 * AppUtils allows starts the app's launch intent. It then moves the app to the front of a stored
 * recent list in IndexIconStore, keeping at most four entries, and posts a refresh to
 * MainActivity's view model.
 */
package app.ui.apps

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.entity.AppProcessInfo2
import com.tool.optimizer.dnschange.entity.IndexIconEntity
import ads.mediation.AppUtils
import com.tool.optimizer.dnschange.R
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import app.model.AppInfoItem

class AppListAdapter(
    private var mContext: Context,
    private var installed: List<AppInfoItem>
) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {
    companion object

    //圆角
    val roundedCorners = AppUtils.dpToPx(9f).let {
        RequestOptions.bitmapTransform(RoundedCorners(it))
    }

    //根据包名找对应的app启动意图
    fun getLaunchIntent(packageName: String): Intent? {
        // A null result means no launch intent was found; launchApp then starts nothing but still
        // promotes the app.
        return AppContextHolder.packageManager2.getLaunchIntentForPackage(packageName)
    }

    //前四个记录上去 已有item 则上滑到第一个   选取的item整理成AppProcessInfo2新的数据结构
    fun promoteToRecent(app: AppInfoItem) {
        var entity: IndexIconEntity? = IndexIconStore.getIndexIconList()
        val newList = mutableListOf<AppProcessInfo2>()
        var index = 0
        entity?.originalSortedList?.indexOfFirst { it.pkgName == app.pkgName }?.let {
            // When the app is already first, the method returns before truncating or saving, so
            // the stored list is left untouched.
            if (it == 0) {
                //已经在第一个 不需要保存
                return
            } else if (it == -1) {
                // The app is not in the list, so a fresh entry is inserted at the front.
                entity?.originalSortedList?.add(
                    0,
                    AppProcessInfo2(
                        app.appName,
                        app.pkgName,
                        app.system,
                        app.versionName,
                        app.versionCode,
                        app.showTitle
                    )
                )
            } else {
                // Removing the old entry first keeps each package in the list only once.
                entity?.originalSortedList?.removeAt(it)
                entity?.originalSortedList?.add(
                    0,
                    AppProcessInfo2(
                        app.appName,
                        app.pkgName,
                        app.system,
                        app.versionName,
                        app.versionCode,
                        app.showTitle
                    )
                )
            }
        }
        // Only the first four entries are copied, so the stored list never exceeds four.
        entity?.originalSortedList?.forEach {
            if (index < 4) newList.add(it)
            index++
        }
        entity?.originalSortedList = newList
        entity?.let {
            // The truncated list is persisted so later reads see the new order.
            IndexIconStore.setIndexIconList(it)
        }
    }

    //数据改变 采用DiffUtil差异刷新
    fun submitList(data: List<AppInfoItem>) {
        // An empty list is ignored, so this method never clears the items already shown.
        if (data.isNotEmpty()) {
            // The diff is computed against the old list before it is replaced; passing true lets
            // DiffUtil report moved rows as moves.
            val diffResult = DiffUtil.calculateDiff(DiffCallback(installed, data), true)
            // The list must be swapped before dispatching, because the rebinds it triggers read
            // installed by position.
            installed = data
            //仅构造日志内容 未调用
            val logMessage = { "new data=$data" }
            // Sends the computed inserts, removals, moves and changes to this adapter.
            diffResult.dispatchUpdatesTo(this)
        }
    }

    //差异比较函数
    class DiffCallback(private val oldDataList: List<AppInfoItem>, private val newDataList: List<AppInfoItem>) : DiffUtil.Callback() {
        /**
         * 获取旧的数据集合大小
         */
        override fun getOldListSize(): Int {
            return oldDataList.size
        }

        /**
         * 获取新的数据集合大小
         */
        override fun getNewListSize(): Int {
            return newDataList.size
        }

        /**
         * 返回位于旧数据集position位置的数据和新数据集newItemPosition位置的数据是否表示的是同一个对象
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldDataList.getOrNull(oldItemPosition)
            val newItem = newDataList.getOrNull(newItemPosition)
            // Rows are the same item when their package names are equal, so two items with null
            // package names also match.
            return oldItem?.pkgName == newItem?.pkgName
        }

        /**
         * 当areItemsTheSame()返回true时，才调用该方法。
         * 判断新数据集新数据的内容是否有变化
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldDataList.getOrNull(oldItemPosition)
            val newItem = newDataList.getOrNull(newItemPosition)
            // Only package, name and icon are compared, so changes to other fields never trigger
            // a rebind.
            return oldItem?.pkgName == newItem?.pkgName && oldItem?.appName == newItem?.appName && oldItem?.icon == newItem?.icon
        }
    }

    //列表项
    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root card is looked up as an ImageView and is the view that receives taps.
         */
        private val cardView: ImageView = itemView.findViewById(R.id.cl_item)
        private val iconView: ImageView = itemView.findViewById(R.id.iv_games_bg)
        private val labelView: TextView = itemView.findViewById(R.id.tv_games_title)
        //绑定数据
        fun bind(position: Int) {
            // An out-of-range position yields null, which leaves the holder's views as they were.
            val appInfoItem = installed.getOrNull(position)
            appInfoItem?.let { mode ->
                Glide.with(iconView)
                    .load(mode.icon)
                    .apply(roundedCorners)
                    .into(iconView)
                labelView?.text = mode.appName
                // The listener is set again on every bind, so a recycled holder acts on its
                // current item and position.
                cardView.setOnClickListener { view ->
                    onItemClick(position, mode, view)
                }
            }
        }

        private fun onItemClick(position: Int, app: AppInfoItem, view: View) {
            val clickLog = { "iv_games_bg---onclick" }
            // Clicks are dropped unless AppUtils.isClickAllowed permits them.
            if (AppUtils.isClickAllowed) {
                val clickLog2 = { "iv_games_bg---onclick2" }
                launchApp(position, app)
            }
        }

        /**
         * A null package name makes the whole launch and promotion a no-op.
         */
        private fun launchApp(position: Int, app: AppInfoItem) {
            val pkgName = app.pkgName
            pkgName?.let {
                val loginfo2 = { "pkgName=$pkgName" }
                val loginfo3 = { "getAppLaunchIntent=${getLaunchIntent(pkgName)}" }
                val launchIntent = getLaunchIntent(pkgName)
                if (launchIntent != null) {
                    // Any exception thrown while starting the activity is swallowed, and the app
                    // is still promoted below.
                    try {
                        mContext?.startActivity(launchIntent)
                    } catch (e: Exception) {
                    }
                }
                // The recent list is updated whether or not an intent was found.
                promoteToRecent(app)
                // The refresh is posted only when a view model is present.
                MainActivity.viewModel?.refreshLiveData?.postValue(true)
            }
        }
    }

    override fun getItemCount(): Int {
        // The count follows the list most recently accepted by submitList.
        return installed.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_appi_in_more, parent, false)
        return AppViewHolder(itemView)
    }
}
