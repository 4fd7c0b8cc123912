/*
 * Works out and caches a device identifier, a derived uuid and a country code, and separately
 * saves the advertising ID. getDeviceId tries, in order, its own field, the value saved through
 * AppContextHolder, the advertising ID, ANDROID_ID and finally a random UUID. It hashes the
 * winning source and puts a digit in front that records which source won, then saves the result so
 * later processes reuse it. generateUuid builds on getDeviceId, and getDeviceId builds on
 * getAdvertisingId. All caches are plain object fields that last for the process.
 */
package com.tool.optimizer.dnschange.datasource

import android.provider.Settings
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import ads.mediation.AppUtils.md5
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID

/**
 * RegionDetector 工具类。
 *
 * 功能：
 *  - 获取 GAID（挂起函数）
 *  - 在需要时获取并返回 advertisingId（使用缓存）
 *  - 生成并缓存 uuid（基于 deviceId）
 *  - 获取国家代码并缓存
 *  - 获取并缓存 deviceId（优先级：缓存 -> GAID -> ANDROID_ID -> 随机 UUID）
 */
object RegionDetector {
    private var uuid: String? = null
    private var deviceId: String? = null
    private var advertisingId: String? = null
    private var countryCode: String? = null

    /**
     * 基于 getDeviceId() 的结果构造 uuid。
     * deviceId 为空或获取失败时，返回当前缓存的 uuid。
     */
    fun generateUuid(): String {
        try {
            val id = getDeviceId()
            if (id.isNotEmpty()) {
                // The deviceId, which already carries its own source digit, is hashed again and
                // given the prefix "4".
                uuid = "4" + id.md5()
                dnsTo { "getUUID getDeviceId :  $uuid" }
                return uuid.toString()
            }
        } catch (e: Exception) {
            dnsTo { "getDeviceId::uuid::::${e.printStackTrace()}" }
        }
        dnsTo { "最终获取的唯一标识:  $uuid" }
        return uuid.toString()
    }

    /**
     * 获取 GAID，成功获取后通过 ConfigRepository 保存。
     * 异常时仅打印并记录日志。
     */
    suspend fun fetchAdvertisingId() {
        try {
            val info: AdvertisingIdClient.Info =
                AdvertisingIdClient.getAdvertisingIdInfo(AppDataSource.getInstance().context)
            val gaid = info.id
            dnsTo { "ABC--gaid${gaid}" }
            dnsTo { "ABC--gaid-hashcode:${gaid?.hashCode() ?: 0}" }
            // A null GAID is logged but never passed to setGaid.
            if (gaid != null) {
                AppDataSource.getInstance().setGaid(gaid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dnsTo { "ABC fetch gaid Exception---$e" }
        }
    }

    /**
     * 同步获取 advertisingId（阻塞式 / 会使用缓存）。
     */
    fun getAdvertisingId(): String? {
        // The Play services call blocks and must not run on the main thread. On failure the field
        // stays null, so the next call tries again.
        if (advertisingId == null) {
            try {
                val idInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.context)
                advertisingId = idInfo.id
                dnsTo { "ABC----gaid_params--:$advertisingId" }
            } catch (e: Exception) {
                dnsTo { "ABC----gaid_params--error:${e.message}" }
            }
        }
        return advertisingId
    }

    @Throws(NoSuchAlgorithmException::class)
    fun getDeviceId(isSnapInit: Boolean = false): String {
        // 1. 优先返回已缓存的 deviceId
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId!!
        }
        dnsTo { "ABC---cacheUUid----- 1:--$deviceId" }
        // 2. 尝试读取 AppGlobals 保存的 uuid
        deviceId = AppContextHolder.getUuid()
        dnsTo { "ABC---cacheUUid----- 2:--$deviceId" }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId!!
        }

        // 3. 如果 snapInit 为 true，直接返回空字符串
        if (isSnapInit) {
            return ""
        }
        // 4. 优先尝试获取广告 id（GAID）
        try {
            val adId = getAdvertisingId()
            // An ID made only of zeros and dashes, such as 00000000-0000-0000-0000-000000000000,
            // is rejected and falls through to ANDROID_ID.
            if (adId != null && adId.any { it != '0' && it != '-' }) {
                deviceId = "0" + adId.md5()
                AppContextHolder.saveUuid(deviceId!!)
                dnsTo { deviceId ?: "no advertise id" }
                return deviceId!!
            }
        } catch (e: Exception) {
            dnsTo { "ABC---excep---$e" }
        }


        // 5. 若无广告 id，退回 ANDROID_ID
        val androidId =
            Settings.System.getString(AppContextHolder.context?.contentResolver, Settings.Secure.ANDROID_ID)
        if (androidId != null) {
            deviceId = "1" + androidId.md5()
            AppContextHolder.saveUuid(deviceId!!)
            return deviceId!!
        }

        // 6. 退回随机 UUID（最后兜底）
        val random = UUID.randomUUID().toString()
        // The value is saved, so the next process picks it up at step 2 instead of making a new
        // random one.
        deviceId = "2" + random.md5()
        AppContextHolder.saveUuid(deviceId!!)
        return deviceId!!
    }

    /**
     * 获取并缓存国家代码。
     */
    fun getCountryCode(): String {
        if (null == countryCode) {
            val manager =
                AppDataSource.getInstance().telephonyManager
            countryCode = manager?.networkCountryIso?.uppercase(Locale.US)

            // The lookup goes network ISO, then SIM ISO, then the default locale, then "not
            // country". The first result is kept for the whole process, even if a network country
            // appears later.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = AppDataSource.getInstance().telephonyManager?.simCountryIso?.uppercase(Locale.US)
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = Locale.getDefault().country?.uppercase(Locale.US)
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "not country"
            }
        }
        return countryCode!!
    }
}
