/*
 * Keeps one ongoing status notification, id 10023, in step with the DNS connection.
 * refreshNotification builds a RemoteViews layout and a notification and posts them through
 * NotificationHelper2. updateNotificationTime and updateServerName later edit the stored
 * remoteViews and post the stored notification again. Each public update first checks
 * NetworkChecker.isConnected and cancels the notification when there is no connection. The body
 * and buttons open MainActivity through PendingIntents whose extras tell it which button was
 * pressed. refreshNotification must run before the update methods have anything to post.
 */
package ads.mediation

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.res.ResourceIdsG
import app.res.ResourceIdsH
import com.tool.optimizer.dnschange.MainActivity
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlin.random.Random

object NotificationHelper {

    /**
     * Both set by refreshNotification and reused by the update methods, which post nothing while
     * notification is null.
     */
    var notification: Notification? = null
    var remoteViews: RemoteViews? = null
    private var serverName: String = ""

    /**
     * Counts updateNotificationTime calls since the last rebuild; refreshNotification resets it to
     * 0.
     */
    private var refreshCounter = 0

    // 通知显示状态
    private var notificationShown = false

    /**
     * 取消通知并重置显示状态
     */
    fun cancelNotification() {
        NotificationHelper2.getInstance().cancelNotification(10023)
        notificationShown = false
    }

    fun refreshNotification() {
        val hasConnection = NetworkChecker.isConnected(
            AppContextHolder.context
        )
        if (hasConnection) {
            // 创建新通知
            remoteViews = RemoteViews(
                AppContextHolder.context.packageName,
                ResourceIdsH.layoutNotification
            )
            // Running state and server name come from ServerTester and NetworkChecker, but VPN
            // mode replaces both with the VPN service state and the primary server of a new
            // DnsScope.
            var isRunning = ServerTester.isRunning(AppContextHolder.context)
            serverName = NetworkChecker.getServerName(
                AppContextHolder.context
            )
            if (NetworkChecker.isVpnMode(
                    AppContextHolder.context
                )
            ) {
                isRunning = DnsNetworkUtils.isVpnServiceRunning()
                serverName = DnsNetworkUtils.createDnsScope().primaryServer().name
            }
            // An empty name shows the literal "Google" instead.
            if (TextUtils.isEmpty(serverName)) {
                remoteViews?.setTextViewText(
                    ResourceIdsG.tvServerName,
                    "Google"
                )
            } else {
                remoteViews?.setTextViewText(ResourceIdsG.tvServerName, serverName)
            }
            // The time row starts empty and hidden; updateNotificationTime makes it visible.
            remoteViews?.setTextViewText(ResourceIdsG.tvTime, "")
            remoteViews?.setViewVisibility(ResourceIdsG.tvTime, View.GONE)
            // 控制快连/断连按钮的显示状态
            remoteViews?.setViewVisibility(
                ResourceIdsG.btnConnect,
                if (isRunning) View.GONE else View.VISIBLE
            )
            remoteViews?.setViewVisibility(
                ResourceIdsG.btnDisconnect,
                if (isRunning) View.VISIBLE else View.GONE
            )

            // 设置点击事件
            remoteViews?.setOnClickPendingIntent(ResourceIdsG.btnConnect, getOpenAppPendingIntent())
            remoteViews?.setOnClickPendingIntent(
                ResourceIdsG.btnDisconnect,
                getCloseAppPendingIntent()
            )
            remoteViews?.setOnClickPendingIntent(ResourceIdsG.btnSwitch, getSwitchPendingIntent())
            // A full rebuild restarts the 100-call cycle counted in updateNotificationTime.
            refreshCounter = 0
            // Every step is null-safe, so a null builder leaves notification null.
            val builder = NotificationHelper2.getInstance().createDefaultBuilder()?.setOngoing(true)
                ?.setCustomContentView(remoteViews)
                ?.setContentIntent(getDefaultPendingIntent())?.setPriority(NotificationCompat.PRIORITY_LOW)
            notification = builder?.build()
            try {
                NotificationHelper2.getInstance()
                    .showNotification(10023, notification)
                notificationShown = true
            } catch (_: Exception) {
                notificationShown = false
            }
        } else {
            // 未连接，取消通知
            cancelNotification()
        }
    }

    /**
     * 获取默认PendingIntent（兼容Android 12+）
     */
    private fun getDefaultPendingIntent(): PendingIntent {
        val resultIntent = Intent(
            AppContextHolder.context,
            MainActivity::class.java
        )
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // PendingIntent matching ignores extras but not request codes, so each call draws a random
        // code, here 0..999.
        val randomInt = Random.nextInt(1000)

        // From Android 12 (S) a mutability flag is required, so FLAG_IMMUTABLE is used; older
        // versions use FLAG_UPDATE_CURRENT, which replaces the extras of an existing matching
        // PendingIntent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * 获取打开APP的PendingIntent（兼容Android 12+）
     */
    private fun getOpenAppPendingIntent(): PendingIntent? {
        val resultIntent = Intent(
            AppContextHolder.context,
            MainActivity::class.java
        )
        // Attached to btnConnect with dns_open true and source 10011; the disconnect intent
        // differs only by dns_open false.
        resultIntent.putExtra("dns_open", true)
        resultIntent.putExtra("source", 10011)
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Codes run 1..1000 here; since the connect and disconnect intents differ only in extras,
        // their request codes are what keeps their PendingIntents apart.
        val randomInt = Random.nextInt(1000) + 1
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * 获取关闭APP的PendingIntent（兼容Android 12+）
     */
    private fun getCloseAppPendingIntent(): PendingIntent? {
        val resultIntent = Intent(
            AppContextHolder.context,
            MainActivity::class.java
        )
        resultIntent.putExtra("dns_open", false)
        resultIntent.putExtra("source", 10011)
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val randomInt = Random.nextInt(1000) + 1
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * 获取切换服务器的PendingIntent（兼容Android 12+）
     */
    private fun getSwitchPendingIntent(): PendingIntent? {
        val resultIntent = Intent(
            AppContextHolder.context,
            MainActivity::class.java
        )
        // Attached to btnSwitch, with the key dns_Swicth and source 10012.
        resultIntent.putExtra("dns_Swicth", true)
        resultIntent.putExtra("source", 10012)
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val randomInt = Random.nextInt(1000) + 1
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                AppContextHolder.context,
                randomInt,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * 取消第二个通知
     */
    fun cancelSecondNotification() {
        // Only cancels id 10024; nothing in this object posts under that id.
        NotificationHelper2.getInstance().cancelNotification(10024)
    }

    /**
     * 更新时间显示
     */
    fun updateNotificationTime(timeStr: String) {
        val hasConnection = NetworkChecker.isConnected(
            AppContextHolder.context
        )

        if (!hasConnection) {
            // 未连接，取消通知
            cancelNotification()
            return
        }

        // After a rebuild, the 100th call rebuilds again and then shows the time on the new views.
        refreshCounter++
        // 每100次刷新之后重建通知
        if (refreshCounter >= 100) {
            refreshCounter = 0
            // Rebuilding first matters: refreshNotification clears and hides tvTime, and the lines
            // below then set the time on the new remoteViews.
            refreshNotification()
        }
        // Nothing is posted if no notification was ever built.
        notification?.let { notif ->
            // 更新通知内容
            remoteViews?.setViewVisibility(ResourceIdsG.tvTime, View.VISIBLE)
            remoteViews?.setTextViewText(ResourceIdsG.tvTime, timeStr)
            // 显示更新后的通知
            NotificationHelper2.getInstance().showNotification(10023, notif)
        }
    }

    /**
     * The parameter shadows the serverName field, which keeps its value until the next
     * refreshNotification; only the label in remoteViews changes before the stored notification is
     * posted again.
     */
    fun updateServerName(serverName: String) {
        val hasConnection = NetworkChecker.isConnected(
            AppContextHolder.context
        )

        if (!hasConnection) {
            cancelNotification()
            return
        }
        notification?.let { notif ->
            remoteViews?.setTextViewText(ResourceIdsG.tvServerName, serverName)
            NotificationHelper2.getInstance().showNotification(10023, notif)
        }
    }
}
