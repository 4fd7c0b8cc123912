/*
 * Loads, caches and displays one Pangle native ad inside a given ConstraintLayout, keeping a
 * single shared PAGNativeAd in the singleton. loadPangleNativeAds preloads into that cache and
 * records the load time under adSlotId. showPanlgeNativeAds first applies the blacklist check,
 * then reuses the cached ad if it was loaded within the last hour, and otherwise requests a new
 * ad. Either way, createAdView inflates a layout, fills a VideoViewHolder and calls bindAdData to
 * register click areas and set the title, description, icon and button text. Request, click and
 * view events go to AdEventLogger; the view event is sent only after the container lays out
 * visible with a nonzero height.
 */
package ads.applovin

import ads.analytics.AdEventLogger
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGVideoAdListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGVideoMediaView
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import app.res.ResourceIdsG
import app.res.ResourceIdsH
import app.res.ResourceIdsJ
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 本类为Pangle渠道的原生广告仓库，采用单例模式实现。
 */
class PangleNativeAdsRepository private constructor() {

    /**
     * 获取单例！
     */
    companion object {
        /**
         * Key under which the last successful load time is stored in IndexIconStore; the one-hour
         * check in the show path and hasFreshCache both read it.
         */
        val adSlotId = 141

        /**
         * Ad unit passed to both PAGNativeAd.loadAd calls.
         */
        private const val adUnitId = "your_pangle_native_id"

        private var tag: String = "PangleNativeAdsRepository"

        private var instance: PangleNativeAdsRepository? = null

        /**
         * The only cached ad, shared by the show and preload paths. It is not cleared after being
         * shown, so every show within an hour of the recorded load time displays this same ad
         * until clearCacheAd runs or the hour passes.
         */
        private var cacheAdPangleNative: PAGNativeAd? = null

        /**
         * Double-checked creation: the unsynchronized null test skips the lock once the instance
         * exists, and the second test inside the lock keeps two racing threads from each building
         * an instance.
         */
        fun getInstance(): PangleNativeAdsRepository {
            if (instance == null) {
                synchronized(PangleNativeAdsRepository::class.java) {
                    if (instance == null) {
                        instance = PangleNativeAdsRepository()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Adds the image so it fills the layout (-1 is MATCH_PARENT for both width and height); does
     * nothing if either argument is null.
     */
    private fun addImageToLayout(layout: RelativeLayout?, image: ImageView?) {
        layout?.let {
            image?.let {
                layout.addView(image, RelativeLayout.LayoutParams(-1, -1))
            }
        }
    }

    /**
     * Registers the whole ad view plus the given click views as clickable and the button as the
     * creative view, then fills in title, description, icon and button text. nativeAdData is
     * forced non-null after registration, so a null value throws here, and the catch in
     * createAdView handles it.
     */
    private fun bindAdData(
        ctx: Context,
        adView: View,
        viewHolder: BaseViewHolder,
        clickViews: List<View?>,
        pagNativeAd: PAGNativeAd,
        nativeAdData: PAGNativeAdData?,
    ) {
        val registerViewList = ArrayList<View?>()
        registerViewList.add(adView)
        registerViewList.addAll(clickViews)
        val creativeViewList = ArrayList<View?>()
        creativeViewList.add(viewHolder.button)
        pagNativeAd.registerViewForInteraction(adView as ViewGroup, registerViewList, creativeViewList, viewHolder.imageView, object :
            PAGNativeAdInteractionListener {
            override fun onAdShowed() {
                if (nativeAdData != null) {
                    tag + "-didShow~" + nativeAdData!!.title
                }
            }

            // The click event is logged only when ad data is present.
            override fun onAdClicked() {
                // 上报点击
                if (nativeAdData != null) {
                    tag + "-didClick~" + nativeAdData!!.title
                    // 数据分析
                    AdEventLogger.logAdClick("pangle", "native", "op_native", "connect", "success")
                }
            }

            override fun onAdDismissed() {
                if (nativeAdData != null) {
                    tag + "-onAdDismissed~" + nativeAdData!!.title
                }
            }
        })

        viewHolder.titleView!!.text = nativeAdData!!.title
        viewHolder.descriptionView!!.text = nativeAdData.description
        val adIcon = nativeAdData.icon
        // The icon loads through Glide only when the icon and its URL both exist and the holder
        // has an icon view; otherwise the icon view keeps whatever it already showed.
        if (adIcon != null && adIcon!!.imageUrl != null) {
            viewHolder.iconView?.let {
                Glide.with(ctx)
                    .load(adIcon!!.imageUrl)
                    .into(it)
            }
        }

        // Null or empty button text falls back to a string resource.
        viewHolder.button!!.text = if(TextUtils.isEmpty(nativeAdData.buttonText)) ctx.getString(
            ResourceIdsJ.resId_2131886479) else nativeAdData.buttonText
    }

    /**
     * 创建广告视图
     */
    private fun createAdView(
        ctx: Context,
        convertView: View?,
        pagNativeAd: PAGNativeAd?,
    ): View? {
        // Builds the view for one ad. A null convertView inflates a new layout and stores the
        // holder in its tag; a non-null one reuses its tagged holder. Any exception is printed,
        // and the view as built so far is returned, which may be null or only partly filled.
        var convertView: View? = convertView
        try {
            val nativeAd = pagNativeAd?.nativeAdData

            val holder: VideoViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx)
                    .inflate(ResourceIdsH.resId_2131493030, null, false)
                holder = VideoViewHolder()
                holder.titleView = convertView.findViewById(ResourceIdsG.resId_2131297025)
                holder.descriptionView = convertView.findViewById(ResourceIdsG.resId_2131297024)
                holder.mediaContainer = convertView.findViewById(ResourceIdsG.resId_2131296641)
                holder.iconView = convertView.findViewById(ResourceIdsG.resId_2131296640)
                holder.imageView = convertView.findViewById(ResourceIdsG.resId_2131296639)
                holder.button = convertView.findViewById(ResourceIdsG.resId_2131297015)
                // The SDK's ad logo view is cast to ImageView and placed in the holder's layout;
                // with a null ad this throws, and the catch below returns the just-inflated,
                // unfilled view.
                val adLogoView = nativeAd!!.adLogoView as ImageView
                holder.layout = convertView.findViewById(ResourceIdsG.resId_2131297014)
                addImageToLayout(holder.layout, adLogoView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as VideoViewHolder
            }

            // Only the media container is passed as an extra click view; bindAdData adds the root
            // view itself.
            val clickViews = ArrayList<View?>()
            clickViews.add(holder.mediaContainer)
            if (pagNativeAd != null) {
                bindAdData(
                    ctx,
                    convertView as View,
                    holder,
                    clickViews,
                    pagNativeAd,
                    nativeAd
                )
            }

            holder.mediaContainer?.let {
                val mediaView = nativeAd!!.mediaView
                if (mediaView is PAGVideoMediaView) {
                    val videoAdListener = object :
                        PAGVideoAdListener {
                        override fun onVideoError() {
                            tag + "-onVideoError"
                        }

                        override fun onVideoAdComplete() {
                            tag + "-onVideoAdComplete"
                        }

                        override fun onVideoAdPaused() {
                            tag + "-onVideoAdPaused"
                        }

                        override fun onVideoAdPlay() {
                            tag + "-onVideoAdPlay"
                        }
                    }
                }
                // The media view is attached only if it has no parent, because Android's addView
                // throws for a child that already has one; removeAllViews first leaves the
                // container holding just this one view.
                if (mediaView != null && mediaView!!.parent == null) {
                    holder.mediaContainer!!.removeAllViews()
                    holder.mediaContainer!!.addView(mediaView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return convertView
    }

    /**
     * 展示Pangle原生广告。
     *
     * @param act 上下文
     * @param view 显示广告的容器
     * @param onAdComplete 不展示广告（黑名单用户或加载错误码20001）时的回调
     */
    fun showPanlgeNativeAds(
        act: Context,
        view: ConstraintLayout,
        onAdComplete: (() -> Unit)?,
    ) {

        val blackConfig = AppDataSource.getInstance().getBlackUserAdConfig()
        // Skip the ad when a GAID is present, the blacklist switch is on, and the GAID's hashCode
        // string is in the user set and isNowDay accepts the configured days. With no GAID, with
        // no config, or with the switch off, the ad always shows.
        if ((!TextUtils.isEmpty(AppDataSource.getInstance().getGaid())
                    && blackConfig != null && blackConfig.switch && (blackConfig.userSet != null && blackConfig.userSet!!.contains(
                AppDataSource.getInstance().getGaid()?.hashCode().toString()
            ) && isNowDay(blackConfig.days)))
        ) {
            // Blacklisted users get the callback and no ad, and no request is made.
            onAdComplete?.invoke()
            return
        }
        // 缓存
        val lastLoadTime: Long =
            IndexIconStore.getLoadAdTime(adSlotId)
        // A load time older than one hour (3,600,000 ms) drops the cache. For example, a load
        // stored 61 minutes ago forces a new request, while one stored 59 minutes ago reuses the
        // ad.
        if (System.currentTimeMillis() - lastLoadTime > 1 * 60 * 60 * 1000) { // 缓存Native 1H
            cacheAdPangleNative = null
        }
        if (cacheAdPangleNative != null) {
            "#PANGLE-CONTENT". d{
                "原生广告缓存，使用缓存~"
            }
            // View work is posted to the main thread. A cache hit logs no request event.
            GlobalScope.launch(Dispatchers.Main) {
                val convertView = createAdView(act, null, cacheAdPangleNative)
                view.removeAllViews()
                view.addView(convertView)
                // The listener removes itself on its first layout pass, so the view event fires at
                // most once per show, and only if the container is then visible with a positive
                // height; if the first pass has height 0, no view event is logged later.
                view.viewTreeObserver.addOnGlobalLayoutListener(object :
                    android.view.ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        if (view.visibility == View.VISIBLE && view.height > 0) {
                            AdEventLogger.logAdView("pangle", "native", "op_native", "connect", "success")
                            "#PANGLE-CONTENT". d{
                                "Pangle原生广告真正可见，已上报展示事件"
                            }
                        }
                    }
                })
            }
            return
        }

        "#PANGLE-CONTENT". d { "没有原生广告缓存，重新加载~" }
        val request = PAGNativeRequest()
        val loadListener = object : PAGNativeAdLoadListener {
            // A fresh ad both fills the cache with its load time and is shown at once, so the next
            // show within the hour reuses it.
            override fun onAdLoaded(pagNativeAd: PAGNativeAd) {
                "#PANGLE-CONTENT". d { "showPanlgeNativeAds~onAdLoaded" }
                cacheAdPangleNative = pagNativeAd
                IndexIconStore.setLoadAdTime(adSlotId, System.currentTimeMillis())
                AdEventLogger.logAdRequest("pangle", "native", "op_native", "connect", "success")
                // Same main-thread display and one-shot view logging as the cache path.
                GlobalScope.launch(Dispatchers.Main) {
                    val convertView = createAdView(act, null, pagNativeAd)
                    view.removeAllViews()
                    view.addView(convertView)

                    view.viewTreeObserver.addOnGlobalLayoutListener(object :
                        android.view.ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            if (view.visibility == View.VISIBLE && view.height > 0) {
                                AdEventLogger.logAdView("pangle", "native", "op_native", "connect", "success")
                                "#PANGLE-CONTENT". d{
                                    "Pangle原生广告真正可见，已上报展示事件"
                                }
                            }
                        }
                    })
                }
            }

            // Every failure is logged with its code, but only code 20001 calls onAdComplete; other
            // codes leave the container unchanged.
            override fun onError(code: Int, message: String) {
                "#PANGLE-CONTENT". d { "showPanlgeNativeAds~onError=$message" }
                AdEventLogger.logAdRequest("pangle", "native", "op_native", "connect", "failed",code.toString())
                if (code == 20001) {
                    onAdComplete?.invoke()
                }
            }
        }
        PAGNativeAd.loadAd(adUnitId, request, loadListener)
    }

    /**
     * Nullable view slots filled from findViewById in createAdView; VideoViewHolder adds the media
     * container.
     */
    abstract class BaseViewHolder {
        var iconView: ImageView? = null
        var titleView: TextView? = null
        var descriptionView: TextView? = null
        var button: Button? = null
        var layout: RelativeLayout? = null
        var imageView: ImageView? = null
    }

    open class VideoViewHolder : BaseViewHolder() {
        var mediaContainer: FrameLayout? = null
    }

    /**
     * True while the blacklist window is still open, and reached only when the GAID, switch and
     * user-set checks have already passed. A negative day count means always true. On the first
     * call the stored click time is 0, so the current time is stored and the window starts then.
     * With days = 3, a check one day later gives 1 < 3 days and returns true, a check four days
     * later returns false, and days = 0 returns false.
     */
    private fun isNowDay(day: Int): Boolean {
        if (day < 0) {
            return true
        }

        if (AppDataSource.getInstance().getBlackClickTime() == 0L) {
            AppDataSource.getInstance()
                .setBlackClickTime(System.currentTimeMillis())
        }
        val now = System.currentTimeMillis()
        val clickTime = AppDataSource.getInstance().getBlackClickTime()
        if (now - clickTime < day * 24 * 60 * 60 * 1000L) {
            return true
        }
        return false
    }

    /**
     * 加载Pangle原生广告。
     *
     * @param act 上下文
     * @param onError 加载失败（错误码20001）时的回调
     */
    fun loadPangleNativeAds(act: Context, onError: (() -> Unit)?) {
        "#PANGLE-CONTENT". d { "没有原生广告缓存，加载缓存~" }
        // Preloads without displaying anything. Success replaces the cached ad and stamps its load
        // time; failure logs the code and calls onError only for code 20001.
        val request = PAGNativeRequest()
        val loadListener = object : PAGNativeAdLoadListener {
            override fun onAdLoaded(pagNativeAd: PAGNativeAd) {
                "#PANGLE-CONTENT". d { "loadNativeAds~onAdLoaded" }

                // 数据分析
                cacheAdPangleNative = pagNativeAd
                AdEventLogger.logAdRequest("pangle", "native", "op_native", "connect", "success")
                // Stamping the time here restarts the one-hour window that the show path and
                // hasFreshCache check.
                storeLoadTimestamp(System.currentTimeMillis())
            }

            override fun onError(code: Int, message: String) {
                "#PANGLE-CONTENT". d { "loadNativeAds~onError=$message" }
                AdEventLogger.logAdRequest("pangle", "native", "op_native", "connect", "failed",code.toString())
                if (code == 20001) {
                    onError?.invoke()
                }
            }
        }
        PAGNativeAd.loadAd(adUnitId, request, loadListener)
    }

    /**
     * 清理缓存
     */
    fun clearCacheAd() {
        // Drops only the ad; the stored load time stays, and the show path still loads a new ad
        // because it requires a non-null cache.
        cacheAdPangleNative = null
    }

    /**
     * True while a cached ad is held and was loaded within the last hour, the same window the show
     * path applies.
     */
    fun hasFreshCache(): Boolean =
        cacheAdPangleNative != null && System.currentTimeMillis() - IndexIconStore.getLoadAdTime(adSlotId) <= 60 * 60 * 1000L

    /**
     * Writes to the same store and key that the show path uses after its own successful load.
     */
    private fun storeLoadTimestamp(time: Long) {
        IndexIconStore.setLoadAdTime(adSlotId, time)
    }

}
