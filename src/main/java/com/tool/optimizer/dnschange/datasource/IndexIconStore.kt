/*
 * Wraps PrefsStore as named get/set pairs for the app's persisted values: config JSON strings,
 * timestamps, counters, flags, the GAID, a device ID and a string set. Most methods touch one
 * fixed key. Getters that read through getValue cast the result to the type their setter writes,
 * so a key written with another type would fail the cast. AppDataSource keeps parsed copies in
 * memory and calls these methods to load and save the JSON. getIndexIconList and getDeviceId do
 * extra work: parsing with a fallback to null, and creating a device ID on first use.
 */
package com.tool.optimizer.dnschange.datasource

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.tool.optimizer.dnschange.entity.IndexIconEntity
import java.util.HashSet
import java.util.concurrent.Executors
import ads.mediation.PrefsStore
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object IndexIconStore {

    private fun describeSaveIndexIconList(rawJson: String): String {
        return "ABC--saveIndexIconList:$rawJson"
    }

    private val gson: Gson by lazy { MyNewGsonFactory.getPlainGson() }

    private val activityManager: ActivityManager by lazy { (AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager) }

    /**
     * A single-thread executor wrapped as a coroutine dispatcher and built on first access; work
     * sent to it runs one task at a time in submission order.
     */
    private val executor: ExecutorCoroutineDispatcher by lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }

    fun setIndexIconList(indexIconEntity: IndexIconEntity) {
        // Serialised with AppContextHolder.gson, the same instance getIndexIconList parses with,
        // so both sides agree on the JSON form.
        val json = AppContextHolder.gson.toJson(indexIconEntity, object : TypeToken<IndexIconEntity?>() {}.type)
        LogUtil.info { describeSaveIndexIconList(json) }
        PrefsStore.putValue("IndexIconList", json)
    }

    fun getIndexIconList(): IndexIconEntity? {
        var indexEntity: IndexIconEntity? = null
        try {
            // An empty value returns null early; any exception from the read, the cast or the
            // parse is caught and also gives null instead of throwing.
            val json = PrefsStore.getValue("IndexIconList", "") as String
            if (TextUtils.isEmpty(json)) {
                return indexEntity
            }
            indexEntity = AppContextHolder.gson.fromJson(json, object : TypeToken<IndexIconEntity?>() {}.type) as IndexIconEntity?
            return indexEntity
        } catch (e: Exception) {
            return indexEntity
        }
    }

    /**
     * Returns the store default when no GAID was saved, never null, which lets AppDataSource cache
     * the value after one read.
     */
    fun getGaidCache(): String {
        return PrefsStore.getValue("gaid", "") as String
    }

    /**
     * The Pangle config set by AppDataSource is kept under the nationConfig key.
     */
    fun setNationConfig(pangleConfig: String) {
        PrefsStore.putValue("nationConfig", pangleConfig)
    }

    fun setAppLovinParamsConfig(applovinConfig: String) {
        PrefsStore.putValue("AppLovinParamsConfig", applovinConfig)
    }

    fun setApiConfig(apiConfig: String) {
        PrefsStore.putValue("apiConfig", apiConfig)
    }

    fun getUpLoadConnectCount(): Int {
        return PrefsStore.getValue("UpLoadConnectCount", 0) as Int
    }

    /**
     * Clears the same per-ad key that setLoadAdTime writes, e.g. id 7 gives LoadADTime7; it must
     * be a Long key because the value is stored as a Long.
     */
    fun removeLoadAdTime(id: Int) {
        PrefsStore.clearKey(longPreferencesKey("LoadADTime$id"))
    }

    fun setLoadAdTime(adId: Int, value: Long) {
        PrefsStore.putValue("LoadADTime$adId", value)
    }

    fun getLoadAdTime(adId: Int): Long {
        return PrefsStore.getValue("LoadADTime$adId", 0L) as Long
    }

    fun setUpLoadConnectCount(count: Int) {
        PrefsStore.putValue("UpLoadConnectCount", count)
    }

    fun getUpLoadConnectCountTime(): Long {
        // With no saved time this returns the current time, so elapsed time measured against now
        // starts near zero rather than from the epoch.
        return PrefsStore.getValue("UpLoadConnectCountTime", System.currentTimeMillis()) as Long
    }

    fun setUpLoadConnectCountTime(time: Long) {
        PrefsStore.putValue("UpLoadConnectCountTime", time)
    }

    fun getBlackClickTime(): Long {
        // Defaults to 0 when never set; it is written only by setBlackClickTime, which stores the
        // current time.
        return PrefsStore.getValue("blackClickTime", 0L) as Long
    }

    fun setDefaultServerConfig(defaultServerConfig: String) {
        PrefsStore.putValue("DefaultServerConfig", defaultServerConfig)
    }

    fun getDefaultServerConfig(): String {
        return PrefsStore.getValue("DefaultServerConfig", "") as String
    }

    fun setRecommendationConfig(recommendationConfigConfig: String) {
        PrefsStore.putValue("RecommendationConfig", recommendationConfigConfig)
    }

    fun setDohRecommendationConfig(recommendationConfigConfig: String) {
        PrefsStore.putValue("DohRecommendationConfig", recommendationConfigConfig)
    }

    fun getDohRecommendationConfig(): String {
        return PrefsStore.getValue("DohRecommendationConfig", "") as String
    }


    fun setBlackUserAdConfig(pangleConfig: String) {
        PrefsStore.putValue("blackUserAdConfig", pangleConfig)
    }

    fun getBlackUserAdConfig(): String {
        return PrefsStore.getValue("blackUserAdConfig", "") as String
    }

    fun setQuestionnaireConfig(questionnaireConfig: String) {
        PrefsStore.putValue("QuestionnaireConfig", questionnaireConfig)
    }

    fun getQuestionnaireConfig(): String {
        return PrefsStore.getValue("QuestionnaireConfig", "") as String
    }

    fun getStartConnectTime(): Long {
        // Like getUpLoadConnectCountTime, a missing start or end time reads as the current time.
        return PrefsStore.getValue("StartConnectTime", System.currentTimeMillis()) as Long
    }

    fun getEndConnectTime(): Long {
        return PrefsStore.getValue("EndConnectTime", System.currentTimeMillis()) as Long
    }

    fun setEndConnectTime(connectedTime: Long) {
        PrefsStore.putValue("EndConnectTime", connectedTime)
    }


    fun setStartConnectTime(connectedTime: Long) {
        PrefsStore.putValue("StartConnectTime", connectedTime)
    }


    fun getRecommendationConfig(): String {
        return PrefsStore.getValue("RecommendationConfig", "") as String
    }

    fun setSaveUpLoadConnectMinute(minute: Long) {
        PrefsStore.putValue("saveUpLoadConnectMinute", minute)
    }

    fun getSaveUpLoadConnectMinute(): Long {
        // Defaults to 0 when no minute value has been saved.
        return PrefsStore.getValue("saveUpLoadConnectMinute", 0L) as Long
    }


    fun getColesQuestionnaire(): Boolean {
        return PrefsStore.getValue("colesQuestionnaire", false) as Boolean
    }

    fun setColesQuestionnaire(clicked: Boolean) {
        PrefsStore.putValue("colesQuestionnaire", clicked)
    }

    fun getClickQuestionnaire(): Boolean {
        return PrefsStore.getValue("clickQuestionnaire", false) as Boolean
    }

    fun setClickQuestionnaire(clicked: Boolean) {
        PrefsStore.putValue("clickQuestionnaire", clicked)
    }


    fun getColesQuestionnaireTime(): Long {
        return PrefsStore.getValue("ColesQuestionnaireTime", 0L) as Long
    }

    fun setColesQuestionnaireTime() {
        // Takes no argument and stamps the current time.
        PrefsStore.putValue("ColesQuestionnaireTime", System.currentTimeMillis())
    }


    fun clearWhiteSet() {
        // Uses a string-set key so it removes the same Without entry that saveWhiteSet writes and
        // getWhiteSet reads.
        PrefsStore.clearKey(stringSetPreferencesKey("Without"))
    }


    fun getWhiteSet(): Set<String> {
        // Returns a new empty HashSet when nothing has been saved.
        return PrefsStore.getStringSet("Without", HashSet<String>())
    }

    fun saveWhiteSet(whiteSet: Set<String?>) {
        // Nulls are dropped before saving, e.g. {"a", null} is stored as {"a"}.
        PrefsStore.putStringSet("Without", whiteSet.filterNotNull().toSet())
    }


    fun setBlackClickTime() {
        // Always records the current time; callers cannot supply their own timestamp.
        PrefsStore.putValue("blackClickTime", System.currentTimeMillis())
    }


    fun setGaid(gaid: String) {
        PrefsStore.putValue("gaid", gaid)
    }


    fun getDeviceId(): String {
        // On first use a new ID from RegionDetector.getDeviceId() is saved; the value is then read
        // back from the store, so the caller gets the persisted copy and later calls return it
        // without generating another.
        val deviceId = PrefsStore.getValue("deviceId", "") as String?
        if (deviceId.isNullOrEmpty()) {
            PrefsStore.putValue("deviceId", RegionDetector.getDeviceId())
        }
        return PrefsStore.getValue("deviceId", "") as String
    }
}
