/*
 * Collects Android helper routines: click throttling, screen and density metrics, package
 * classification, MD5 hashing, URL and activity launching, and drawable rasterizing. Shared state
 * lives in the object: the last accepted click time and screenHeight, which stays 0 until
 * refreshScreenHeight runs.
 */
package ads.mediation

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.content.pm.PackageInfo
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

object AppUtils {
    private var lastClickTime: Long = 0
    var screenHeight: Int = 0
    var colorRed: Int = Color.parseColor("#FFFF5D3F")
    var colorYellow: Int = Color.parseColor("#FFFFD245")
    var colorGreen: Int = Color.parseColor("#FF1AC496")

    val isClickAllowed: Boolean
        get() {
            // A rejected click leaves the timestamp unchanged, so the window runs from the last
            // accepted click: clicks at t, t+900 and t+1100 ms give true, false, true.
            if (System.currentTimeMillis() - lastClickTime <= 1000) {
                return false
            }
            lastClickTime = System.currentTimeMillis()
            return true
        }

    fun refreshScreenHeight(context: Context) {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
    }

    fun isUserApp(packageInfo: PackageInfo): Boolean {
        // The masked value is either 0 or the flag bit, so <= 0 means the bit is clear; a missing
        // applicationInfo counts as a user app.
        return ((packageInfo.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM) <= 0
    }

    fun isSystemApp(pInfo: PackageInfo): Boolean {
        return ((pInfo.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    /**
     * MD5 hash of the string as 32 lowercase hex digits.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun String.md5(): String {
        val messageDigest = MessageDigest.getInstance("MD5")
        val array = messageDigest.digest(toByteArray(Charsets.UTF_8))
        // Signum 1 keeps the digest positive, and padStart restores leading zeros that
        // toString(16) drops.
        return BigInteger(1, array).toString(16).padStart(32, '0')
    }

    fun openUrl(context: Context, url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val uri = Uri.parse(url)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun dpToPx(dp: Float): Int {
        val density: Float = AppContextHolder.context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results: 10 dp at density 2.625 gives
        // 26.75, so 26.
        return (dp * density + 0.5f).toInt()
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        // Non-opaque drawables keep alpha with ARGB_8888. A drawable with no positive intrinsic
        // size makes createBitmap throw.
        val bitmap =
            Bitmap.createBitmap(width, height, if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    fun startActivityWithAnimation(context: Context, intent: Intent) {
        // Zero for both animation resources starts the activity without a transition animation.
        val compat = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
        ContextCompat.startActivity(context, intent, compat.toBundle())
    }

}
