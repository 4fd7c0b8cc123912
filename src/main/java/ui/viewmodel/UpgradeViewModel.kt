package ui.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import app.upgrade.UpgradeInfo

class UpgradeViewModel(context: Application) : AndroidViewModel(context) {
    var upgradeInfo: UpgradeInfo? = null

    fun upgrade(context: Context) {
        // A null upgradeInfo or an empty gp falls back to this app's own package name.
        val gg = if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo?.gp)) {
            AppContextHolder.context.packageName
        } else {
            upgradeInfo?.gp
        }
        if (!TextUtils.isEmpty(gg)) {
            // apkLink goes along as the fallback for when no matching market activity is found.
            openMarket(context, gg!!, upgradeInfo?.apkLink)
        } else if (!TextUtils.isEmpty(upgradeInfo?.apkLink)) {
            // Only this browser path catches a failure to start the activity, and it shows a toast
            // instead.
            try {
                context.startActivity(
                    Intent("android.intent.action.VIEW", Uri.parse(upgradeInfo?.apkLink))
                )
            } catch (e: Exception) {
                Toast.makeText(context, "Can not upgrade by browser", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Can not upgrade by google play", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openMarket(context: Context, pkg: String, apkLink: String?) {
        val uri = Uri.parse("market://details?id=$pkg")
        val intent = Intent("android.intent.action.VIEW", uri)
        val resolveInfos = context.packageManager.queryIntentActivities(intent, 0)
        var marketFound = false

        for (info in resolveInfos) {
            if ("com.android.vending" == info.activityInfo.applicationInfo.packageName) {
                marketFound = true
                val otherActivity =
                    ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)
                // These three flags are added to the intent only when the market app is targeted.
                intent.addFlags(268435456)
                intent.addFlags(2097152)
                intent.addFlags(67108864)
                intent.setComponent(otherActivity)
                context.startActivity(intent)
                break
            }
        }
        // With no matching activity, apkLink is opened if it is set, and otherwise the package's
        // Play web page.
        if (!marketFound) {
            if (!TextUtils.isEmpty(apkLink)) {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(apkLink)))
            } else {
                context.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
                    )
                )
            }
        }
    }
}
