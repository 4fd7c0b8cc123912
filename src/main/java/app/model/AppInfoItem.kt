package app.model

import android.graphics.Bitmap

/** An installed app as the app lists show it. */
data class AppInfoItem(
    var appName: String?,
    var pkgName: String?,
    var icon: Bitmap?,
    var versionCode: Int,
    var versionName: String?,
    var system: Int,
    var showTitle: Int
)
