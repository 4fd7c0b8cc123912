package ui.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel

class StoreViewModel(context: Application) : AndroidViewModel(context) {

    fun openStoreForApp(context: Context) {
        val pkg = context.packageName
        // Both the callback and the result are ignored, so nothing visible happens when no
        // matching activity exists.
        tryOpenMarket(context, pkg, "") { }
    }

    private fun tryOpenMarket(
        context: Context,
        pkg: String,
        suffix: String,
        callback: () -> Unit,
    ): Boolean {
        // The suffix is appended directly after the package id.
        val uri = Uri.parse("market://details?id=$pkg$suffix")
        val intent = Intent("android.intent.action.VIEW", uri)
        val resolveInfos = context.packageManager.queryIntentActivities(intent, 0)
        var marketFound = false
        for (info in resolveInfos) {
            if ("com.android.vending" == info.activityInfo.applicationInfo.packageName) {
                marketFound = true
                // The callback runs before the activity is started.
                callback.invoke()
                val otherActivity =
                    ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)
                intent.setComponent(otherActivity)
                context.startActivity(intent)
                break
            }
        }
        // Reports whether a matching activity was found and started.
        return marketFound
    }

}
