/*
 * Gathers installed-app data for lists: it scans installed packages once into AppInfoItem entries,
 * loads icons by package name, checks package membership and reorders the list saved in
 * IndexIconStore. listInstalledApps fills the shared cachedInstalledApps field on its first call
 * and returns that same list afterwards. Icons come from BitmapDrawable when possible and are
 * otherwise converted through AppUtils.drawableToBitmap.
 */
package ads.mediation

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.entity.AppProcessInfo2
import app.model.AppInfoItem

internal object InstalledAppsHelper {

    // 这个工具类只负责已安装应用、图标和列表排序相关的数据整理。

    /**
     * 已安装应用结果的缓存。
     */
    @JvmField
    var cachedInstalledApps: MutableList<AppInfoItem>? = null

    /**
     * 常见热门包名。
     */
    @JvmField
    var POPULAR_PACKAGE_NAMES = arrayOf(
        "com.dts.freefireth",
        "com.tencent.ig",
        "com.garena.game.codm",
        "com.mojang.minecraftpe",
        "com.roblox.client",
        "com.mobile.legends",
        "com.android.chrome",
        "com.facebook.katana",
        "com.google.android.youtube",
        "com.whatsapp"
    )

    /**
     * 扫描安装应用列表时的提示文案。
     */
    fun searchingMessage(): String {
        return "查找手机内应用~~~"
    }

    /**
     * 读取应用图标。
     * 如果拿不到 BitmapDrawable，就退回到通用绘制方法。
     */
    fun loadAppIcon(pkgName: String): Bitmap? {
        // Reads through AppContextHolder.context, not a caller's context. Any failure, such as a
        // package that isn't installed, is printed and returns null.
        try {
            val userApp = AppContextHolder.context
            val packageManager = userApp.getPackageManager()
            val appInfo = packageManager
                .getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
            val icon = packageManager.getApplicationIcon(appInfo)
            // 如果返回 drawable 不是 BitmapDrawable 类型，则需要进行转换
            var bitmap = (icon as? BitmapDrawable)?.bitmap
            // Any other drawable type is converted by AppUtils.drawableToBitmap; a null icon
            // leaves the result null.
            if (bitmap == null && icon != null) {
                bitmap = AppUtils.drawableToBitmap(icon)
            }
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 判断当前包名是否属于默认热门应用集合。
     */
    fun isPopularPackage(pkgName: String): Boolean {
        // Exact, case-sensitive match found by a linear search of the array.
        return POPULAR_PACKAGE_NAMES.contains(pkgName)
    }

    /**
     * 判断列表里是否存在该包名的应用。
     */
    fun containsPackage(appList: List<AppProcessInfo2>, pkgName: String): Boolean {
        // True when at least one entry's pkgName equals pkgName exactly; an empty list gives
        // false.
        return appList.filter { it.pkgName == pkgName }.isNotEmpty()
    }

    /**
     * 查询安装应用列表。
     * 结果会缓存，之后直接返回缓存。
     */
    fun listInstalledApps(context: Context): MutableList<AppInfoItem>? {
        // Null means no scan has run yet. Once the field is set, even to an empty list, later
        // calls return that same mutable list whatever context is passed, and only resetting the
        // field to null triggers a new scan.
        if (cachedInstalledApps == null) {
            // 提示文案只构建为 lambda，不会被调用
            val searchingLog = { searchingMessage() }
            cachedInstalledApps = mutableListOf()
            val packageManager = context.packageManager
            val packages = packageManager.getInstalledPackages(0)
            for (packageInfo in packages) {
                val packageName = packageInfo.packageName
                // 过滤掉自身和系统设置
                if (packageName == context.packageName) continue
                if (packageName == "com.android.settings") continue
                // 排除系统应用（除了已知的浏览器）
                if (AppUtils.isSystemApp(packageInfo) &&
                    packageName != "com.android.chrome" &&
                    packageName != "com.android.browser"
                ) continue
                // system is 0 when AppUtils.isUserApp is true and 1 otherwise.
                val isUserApp = AppUtils.isUserApp(packageInfo)
                // applicationInfo may be null, which leaves the icon and label null for that
                // entry.
                val icon = packageInfo.applicationInfo?.loadIcon(packageManager)
                var recoveredBitmap = (icon as? BitmapDrawable)?.bitmap
                if (recoveredBitmap == null && icon != null) {
                    recoveredBitmap = AppUtils.drawableToBitmap(icon)
                }
                val label = packageInfo.applicationInfo?.loadLabel(packageManager)?.toString()
                cachedInstalledApps?.add(
                    AppInfoItem(
                        appName = label,
                        pkgName = packageName,
                        icon = recoveredBitmap,
                        versionCode = packageInfo.versionCode,
                        versionName = packageInfo.versionName,
                        system = if (isUserApp) 0 else 1,
                        showTitle = 0
                    )
                )
            }
        }
        return cachedInstalledApps
    }

    /**
     * 把指定位置的应用移动到原始列表首位并保存。
     */
    fun moveToFront(index: Int, app: AppProcessInfo2) {
        // Index 0 is already first, so nothing is loaded or saved.
        if (index == 0) return
        val indexIconEntity = IndexIconStore.getIndexIconList()
        var originalSortedList: MutableList<AppProcessInfo2>? = null
        if (indexIconEntity != null) {
            originalSortedList = indexIconEntity.originalSortedList
        }
        if (originalSortedList != null) {
            // index must be valid for the stored list, otherwise removeAt throws. The removed
            // element is discarded and app is inserted in its place, so this is a true move only
            // when app is the entry at index. Example: [A, B, C] with index 2 and app C becomes
            // [C, A, B].
            originalSortedList.removeAt(index)
        }
        originalSortedList?.add(0, app)
        if (originalSortedList != null && indexIconEntity != null) {
            indexIconEntity.originalSortedList = originalSortedList
        }
        if (indexIconEntity != null) {
            // The whole entity is written back, even when it had no originalSortedList.
            IndexIconStore.setIndexIconList(indexIconEntity)
        }
    }
}
