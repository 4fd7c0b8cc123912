/*
 * Answers whether ads are ready by querying AppLovin and Pangle, each only after its initialized
 * flag in DNSApplication is set. isAdCached reads the native caches, while getCacheStatus reads
 * per-scene repositories chosen through AdManager.getSceneIdForType and packs the result into
 * CacheStatus, which hasEnoughCache compares with a minimum. isSplashShowing reads the app-open
 * managers held by DNSApplication. Exceptions are caught, and the checks they interrupt come out
 * as false.
 */
package ads.mediation

import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.entity.SceneType
import ads.applovin.AppLovinAdsRepository
import ads.applovin.NativeAdCache
import ads.applovin.PangleInterstitialRepository
import ads.applovin.PangleNativeAdsRepository

/**
 * 缓存状态检查器
 * 用于检查各个广告平台的缓存状态和开屏广告缓存
 */
object CacheStatusChecker {

    /**
     * 检查是否有任何广告缓存
     */
    fun isAdCached(): Boolean {
        // Returns at the first network with a valid cache, so Pangle is only asked when AppLovin
        // is uninitialized or empty; any exception from either lookup yields false.
        return try {
            // 1. 检查AppLovin广告缓存
            if (DNSApplication.appLovinInitialized.get()) {
                val appLovinCache = NativeAdCache.getInstance()
                if (appLovinCache.isCacheValid()) {
                    return true
                }
            }

            // 2. 检查Pangle广告缓存
            if (DNSApplication.pangleInitialized.get()) {
                val pangleRepository = PangleNativeAdsRepository.getInstance()
                if (pangleRepository.hasFreshCache()) {
                    return true
                }
            }

            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检查是否可以显示开屏广告
     */
    fun canShowSplash(): Boolean {
        // 如果正在显示开屏，就不能再显示；否则可以显示
        val canShow = !isSplashShowing()
        // True whenever isSplashShowing is false, which there means neither app-open manager
        // reports an available ad.
        return canShow
    }

    /**
     * 检查缓存是否足够
     * @param minCount 最小缓存数量
     * @return true表示缓存不足，false表示缓存足够
     */
    fun hasEnoughCache(sceneType: SceneType, minCount: Int = 1): Boolean {
        val status = getCacheStatus(sceneType)
        // True when fewer than minCount networks are ready for the scene: with the default
        // minCount 1 and only Pangle ready, 1 < 1 gives false; with none ready, 0 < 1 gives true.
        val hasEnough = status.totalCachedCount < minCount
        return hasEnough
    }

    /**
     * 获取缓存状态
     */
    fun getCacheStatus(sceneType: SceneType): CacheStatus {
        val cachedPlatforms = mutableListOf<String>()

        var appLovinCached = false
        var pangleCached = false
        // 任一检查出错时，后续平台不再检查
        try {
            // 检查AppLovin缓存（从AppLovinAdsRepository获取可用广告）
            val appLovinNativeIndex = AdManager.getSceneIdForType(sceneType, 3)
            // A result of -1 from AdManager.getSceneIdForType skips AppLovin, as does an
            // uninitialized SDK.
            if (appLovinNativeIndex != -1 && DNSApplication.appLovinInitialized.get()) {
                // Readiness comes from AppLovinAdsRepository for that id, not from the
                // NativeAdCache used by isAdCached, so the two methods can disagree.
                appLovinCached = AppLovinAdsRepository.getInstance().isAdReady(appLovinNativeIndex)
                if (appLovinCached) {
                    cachedPlatforms.add("AppLovin(type:$appLovinNativeIndex)")
                }
            }

            // 检查Pangle缓存（从PangleInterstitialRepository获取可用广告）
            val pangleCgzIndex = AdManager.getSceneIdForType(sceneType, 2)
            if (pangleCgzIndex != -1 && DNSApplication.pangleInitialized.get()) {
                // Uses PangleInterstitialRepository, not the PangleNativeAdsRepository that
                // isAdCached checks.
                pangleCached = PangleInterstitialRepository.getInstance().isAdAvailable(pangleCgzIndex)
                if (pangleCached) {
                    cachedPlatforms.add("Pangle(type:$pangleCgzIndex)")
                }
            }
        } catch (e: Exception) {
        }

        // Counts the true flags, so the total is 0, 1 or 2; only AppLovin ready with id 5 gives 1
        // and details "AppLovin(type:5)".
        val totalCache = listOf(appLovinCached, pangleCached).count { it }

        return CacheStatus(
            appLovinCached = appLovinCached,
            pangleCached = pangleCached,
            totalCachedCount = totalCache,
            cacheDetails = if (cachedPlatforms.isNotEmpty()) cachedPlatforms.joinToString(", ") else "无缓存"
        )
    }

    /**
     * 检查是否正在显示开屏广告
     */
    fun isSplashShowing(): Boolean {
        val detectedPlatforms = mutableListOf<String>()

        return try {
            // 检查AppLovin开屏广告状态
            val appLovinShowing = if (DNSApplication.appLovinInitialized.get()) {
                // A null manager counts as no ad.
                val appLovinManager = DNSApplication.appLovinAppOpenManager
                val isAvailable = appLovinManager?.isAdAvailable() ?: false
                if (isAvailable) {
                    detectedPlatforms.add("AppLovin开屏")
                }
                isAvailable
            } else {
                false
            }

            // 检查Pangle开屏广告状态
            val pangleShowing = try {
                // Pangle has its own try, so a Pangle failure only clears its own flag, while an
                // AppLovin failure reaches the outer catch and makes the whole result false.
                if (DNSApplication.pangleInitialized.get()) {
                    val pangleManager = DNSApplication.pangleAppOpenAdManager
                    val isAvailable = pangleManager?.isAdAvailable() ?: false
                    if (isAvailable) {
                        detectedPlatforms.add("Pangle开屏")
                    }
                    isAvailable
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }

            // 综合判断：只要有一个平台在显示开屏，就认为正在显示
            val isShowing = appLovinShowing || pangleShowing

            isShowing

        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检查是否没有广告缓存
     */
    fun isAdNotCached(): Boolean {
        // Plain negation, so it is also true when isAdCached hit an exception.
        return !isAdCached()
    }

    /**
     * 缓存状态数据类
     */
    data class CacheStatus(
        val appLovinCached: Boolean,
        val pangleCached: Boolean,
        val totalCachedCount: Int,
        val cacheDetails: String
    )
}
