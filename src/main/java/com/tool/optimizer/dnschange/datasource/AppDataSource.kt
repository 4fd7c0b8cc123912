/*
 * Keeps one process-wide in-memory cache of remotely supplied configs, the advertising ID and a
 * click timestamp, backed by JSON strings and longs held in IndexIconStore. Most config getters
 * return the field when it is set, and otherwise parse the stored JSON with the shared Gson and
 * keep the result. Each config setter accepts a new config only when its versionCode is higher
 * than the one held in memory, then updates the field and writes the JSON back. initPreferences
 * and withContext must run before pref, context or the system-service properties are read, because
 * those are lateinit and throw until set.
 */
package com.tool.optimizer.dnschange.datasource

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import com.tool.optimizer.dnschange.entity.AppLovinParamsConfig
import com.tool.optimizer.dnschange.entity.BlackUserAdConfig
import com.tool.optimizer.dnschange.entity.DefaultServerConfig
import com.tool.optimizer.dnschange.entity.PangleParamsConfig
import com.tool.optimizer.dnschange.entity.QuestionnaireConfig
import com.tool.optimizer.dnschange.entity.RecommendationConfig
import com.google.gson.reflect.TypeToken

class AppDataSource private constructor() {

    companion object {
        @Volatile
        private var mInstance: AppDataSource? = null

        fun getInstance(): AppDataSource {
            // The outer check skips the lock once the instance exists; the inner check under the
            // lock stops two threads that both saw null from each creating an instance.
            if (mInstance == null) {
                synchronized(AppDataSource::class.java) {
                    if (mInstance == null) {
                        mInstance = AppDataSource()
                    }
                }
            }
            return mInstance!!
        }

        private fun describeRecommendationConfig(config: RecommendationConfig): String {
            return "saveRecommendationConfig=$config"
        }
    }

    lateinit var pref: SharedPreferences
        private set

    fun initPreferences(context: Context): AppDataSource {
        // Replaces pref on every call; returning this lets the call chain with withContext.
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        return this
    }

    lateinit var context: Context
        private set

    fun withContext(context: Context): AppDataSource {
        // Storing the application context means the singleton does not keep alive the Activity or
        // Service that passed it in.
        this.context = context.applicationContext
        return this
    }

    var connectivityManager: ConnectivityManager? = null
        get() {
            // Resolved on first read under the same class lock as getInstance; reading it before
            // withContext throws because context is lateinit.
            if (field == null) synchronized(AppDataSource::class.java) {
                if (field == null) {
                    // `as?` leaves the field null if the service is missing, so the next read
                    // tries again.
                    field = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                }
            }
            return field
        }
        private set

    var telephonyManager: TelephonyManager? = null
        get() {
            if (field == null) synchronized(AppDataSource::class.java) {
                if (field == null) {
                    // This uses a hard cast, so a missing service throws here rather than
                    // returning null as connectivityManager does.
                    field = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                }
            }
            return field
        }
        private set

    private var emptyString: String = ""

    private var pangleParamsConfig: PangleParamsConfig? = null
        get() {
            return field
        }

    fun setPangleParamsConfig(pangleParamsConfig: PangleParamsConfig?) {
        // A null config counts as version 0, and 0 never beats the held version, so null never
        // replaces a stored config. Example: held 2, new 3 is stored; new 2 is ignored.
        val newVersionCode = pangleParamsConfig?.versionCode ?: 0
        // This field is never loaded from the store in this class, so on a fresh instance the held
        // version is 0 and any config above 0 is accepted and written under nationConfig.
        val oldVersionCode = this.pangleParamsConfig?.versionCode ?: 0
        if (newVersionCode > oldVersionCode) {
            this.pangleParamsConfig = pangleParamsConfig
            val config =
                AppContextHolder.gson.toJson(pangleParamsConfig, object : TypeToken<PangleParamsConfig?>() {}.type)
            IndexIconStore.setNationConfig(config)
        }
    }

    private var questionnaireConfig: QuestionnaireConfig? = null

    fun getQuestionnaireConfig(): QuestionnaireConfig? {
        if (questionnaireConfig == null) {
            // The store returns a non-null String, so the parse below runs whenever the field is
            // still null; a parse result of null leaves the field null and the store is read again
            // next call.
            val config = IndexIconStore.getQuestionnaireConfig() ?: return null
            questionnaireConfig = AppContextHolder.gson.fromJson(
                config, object : TypeToken<QuestionnaireConfig?>() {}.type
            ) as QuestionnaireConfig?
        }
        return questionnaireConfig
    }

    fun setQuestionnaireConfig(questionnaireConfig: QuestionnaireConfig?) {
        val newVersionCode = questionnaireConfig?.versionCode ?: 0
        // Compares against the field, not getQuestionnaireConfig(), so if the getter has not run
        // yet the held version counts as 0.
        val oldVersionCode = this.questionnaireConfig?.versionCode ?: 0
        if (newVersionCode > oldVersionCode) {
            this.questionnaireConfig = questionnaireConfig
            val config =
                AppContextHolder.gson.toJson(questionnaireConfig, object : TypeToken<QuestionnaireConfig?>() {}.type)
            IndexIconStore.setQuestionnaireConfig(config)
        }
    }

    private var appLovinParamsConfig: AppLovinParamsConfig? = null

    /**
     * Same version rule as the other setters; the in-memory copy is set only here and never read
     * back from the store.
     */
    fun setAppLovinParamsConfig(appLovinParamsConfig: AppLovinParamsConfig?) {
        val newVersionCode = appLovinParamsConfig?.versionCode ?: 0
        val oldVersionCode = this.appLovinParamsConfig?.versionCode ?: 0
        if (newVersionCode > oldVersionCode) {
            this.appLovinParamsConfig = appLovinParamsConfig
            val config =
                AppContextHolder.gson.toJson(appLovinParamsConfig, object : TypeToken<AppLovinParamsConfig?>() {}.type)
            IndexIconStore.setAppLovinParamsConfig(config)
        }
    }

    private var blackUserAdConfig: BlackUserAdConfig? = null

    fun getBlackUserAdConfig(): BlackUserAdConfig? {
        if (blackUserAdConfig == null) {
            val config = IndexIconStore.getBlackUserAdConfig() ?: return null
            blackUserAdConfig = AppContextHolder.gson.fromJson(
                config, object : TypeToken<BlackUserAdConfig?>() {}.type
            ) as BlackUserAdConfig?
        }
        return blackUserAdConfig
    }

    /**
     * The parameter is a BlackUserAdConfig despite its name; it is compared against and stored
     * into blackUserAdConfig.
     */
    fun setBlackUserAdConfig(pangleParamsConfig: BlackUserAdConfig?) {
        val newVersionCode = pangleParamsConfig?.versionCode ?: 0
        val oldVersionCode = this.blackUserAdConfig?.versionCode ?: 0
        if (newVersionCode > oldVersionCode) {
            this.blackUserAdConfig = pangleParamsConfig
            val config =
                AppContextHolder.gson.toJson(pangleParamsConfig, object : TypeToken<BlackUserAdConfig?>() {}.type)
            IndexIconStore.setBlackUserAdConfig(config)
        }
    }

    private var recommendationConfig: RecommendationConfig? = null

    fun getRecommendationConfig(): RecommendationConfig? {
        if (recommendationConfig == null) {
            val config = IndexIconStore.getRecommendationConfig()
            // Nothing saved yet: return null without caching, so a later call checks the store
            // again.
            if (config.isEmpty()) return null
            recommendationConfig = AppContextHolder.gson.fromJson(
                config, object : TypeToken<RecommendationConfig?>() {}.type
            ) as RecommendationConfig?
        }
        return recommendationConfig
    }

    fun setRecommendationConfig(data: RecommendationConfig?) {
        data?.let {
            // Null data is skipped by the let above; while nothing is held, a config needs
            // versionCode above 0 to be stored.
            val newVersionCode = it.versionCode
            val oldVersionCode = this.recommendationConfig?.versionCode ?: 0
            if (newVersionCode > oldVersionCode) {
                this.recommendationConfig = it
                // Logging happens only when the config is accepted, not for rejected or null
                // input.
                LogUtil.info { describeRecommendationConfig(it) }
                val config = AppContextHolder.gson.toJson(it, object : TypeToken<RecommendationConfig?>() {}.type)
                IndexIconStore.setRecommendationConfig(config)
            }
        }
    }

    private var dohRecommendationConfig: RecommendationConfig? = null

    fun getDohRecommendationConfig(): RecommendationConfig? {
        if (dohRecommendationConfig == null) {
            val config = IndexIconStore.getDohRecommendationConfig()
            if (config.isEmpty()) return null
            dohRecommendationConfig = AppContextHolder.gson.fromJson(
                config, object : TypeToken<RecommendationConfig?>() {}.type
            ) as RecommendationConfig?
        }
        return dohRecommendationConfig
    }

    fun setDohRecommendationConfig(data: RecommendationConfig?) {
        data?.let {
            val newVersionCode = it.versionCode
            // Tracked separately from recommendationConfig and saved under its own key, though
            // both use the RecommendationConfig type.
            val oldVersionCode = this.dohRecommendationConfig?.versionCode ?: 0
            if (newVersionCode > oldVersionCode) {
                this.dohRecommendationConfig = it
                val config = AppContextHolder.gson.toJson(it, object : TypeToken<RecommendationConfig?>() {}.type)
                IndexIconStore.setDohRecommendationConfig(config)
            }
        }
    }


    private var defaultServerConfig: DefaultServerConfig? = null

    fun getDefaultServerConfig(): DefaultServerConfig? {
        if (defaultServerConfig == null) {
            // This class has no setter for it; the value comes from whatever was written through
            // IndexIconStore.setDefaultServerConfig.
            val config = IndexIconStore.getDefaultServerConfig() ?: return null
            defaultServerConfig = AppContextHolder.gson.fromJson(
                config, object : TypeToken<DefaultServerConfig?>() {}.type
            ) as DefaultServerConfig?
        }
        return defaultServerConfig
    }

    private var gaid: String? = null

    fun getGaid(): String? {
        // The store returns its default rather than null when no GAID was saved, so after the
        // first call gaid is non-null and the store is not read again.
        if (gaid == null) {
            gaid = IndexIconStore.getGaidCache()
            return gaid
        }
        return gaid
    }

    fun setGaid(gaid: String?) {
        // Null and unchanged values skip the write, so repeated calls with the same ID do not
        // touch the store.
        if (gaid == null || gaid == this.gaid) return
        this.gaid = gaid
        IndexIconStore.setGaid(gaid)
    }

    /**
     * -1 marks "not loaded yet"; a loaded value of 0, the store's default, is still cached because
     * it differs from -1.
     */
    private var blackClickTime: Long = -1

    fun getBlackClickTime(): Long {
        if (blackClickTime != -1L) return blackClickTime
        blackClickTime = IndexIconStore.getBlackClickTime()
        return blackClickTime
    }

    fun setBlackClickTime(blackClickTime: Long) {
        // Same-value calls return early. After a change, getBlackClickTime returns the passed
        // value from memory, while a fresh instance would read the time stamped by the store.
        if (blackClickTime == this.blackClickTime) return
        this.blackClickTime = blackClickTime
        // The store records the current time, not the passed value
        IndexIconStore.setBlackClickTime()
    }
}
