/*
 * Reads key/value pairs from a bundled XML resource into a map, then parses selected entries as
 * JSON and hands them to IndexIconStore and AppDataSource. A caller gets the single instance from
 * getOrCreate and calls init. init blocks while the XML is parsed, then launches a main-thread
 * coroutine that runs the per-key loaders in a fixed order and finally invokes the stored
 * callback. The loaders share configMap and gson, and they see data only after init has filled
 * configMap. Each loader skips a missing or empty entry and catches its own parse failure, so one
 * bad entry does not stop the rest.
 */
package ads.applovin

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.entity.ApiParamsConfig
import com.tool.optimizer.dnschange.entity.AppLovinParamsConfig
import com.tool.optimizer.dnschange.entity.BlackUserAdConfig
import com.tool.optimizer.dnschange.entity.DefaultServerConfig
import com.tool.optimizer.dnschange.entity.PangleParamsConfig
import com.tool.optimizer.dnschange.entity.QuestionnaireConfig
import com.tool.optimizer.dnschange.entity.RecommendationConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.xmlpull.v1.XmlPullParser
import app.res.ResourceIdsL

/**
 * The private constructor means instances come only from getOrCreate.
 */
class RemoteConfigLoader private constructor() {

    /**
     * Runs on the main thread after every loader has returned. Because each loader catches its own
     * exceptions, a malformed entry still lets the callback run.
     */
    private var callback: (() -> Unit)? = null

    /**
     * Holds the application context rather than the passed one, so an Activity given to init is
     * not retained.
     */
    private var appContext : Context? = null
    /**
     * Parsing happens synchronously on the caller's thread, but the config objects are delivered
     * later by the launched coroutine. Calling init again replaces configMap and callback and
     * starts another full load.
     */
    fun init(context: Context, callback: (() -> Unit)?) {
        appContext = context.applicationContext

        this.callback = callback
        
        
        { "开始初始化本地配置" }

        
        // The map must be assigned before loadAllConfigs so the coroutine reads the freshly parsed
        // entries.
        configMap = readConfigFile(context)
        
        loadAllConfigs()
    }
    
    /**
     * 读取本地配置文件
     */
    private fun readConfigFile(context: Context): HashMap<String, String> {
        // runBlocking makes the caller wait until the IO-dispatched parse finishes and returns the
        // map.
        return runBlocking(Dispatchers.IO) {
            val configMap = hashMapOf<String, String>()
            
            try {
                
                // getXml yields a pull parser over the compiled XML resource named here.
                val xmlParser = context.resources.getXml(ResourceIdsL.破解_local_config)
                var eventType = xmlParser.eventType
                // currentTag remembers the most recent start tag, so the TEXT event that follows
                // is routed to key or value by it.
                var currentTag = ""
                var currentKey = ""
                var currentValue = ""
                
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_DOCUMENT -> {
                            { "开始解析配置文件" }
                        }
                        XmlPullParser.START_TAG -> {
                            currentTag = xmlParser.name
                        }
                        XmlPullParser.TEXT -> {
                            when (currentTag) {
                                "key" -> currentKey = xmlParser.text.trim()
                                "value" -> currentValue = xmlParser.text.trim()
                            }
                        }
                        // A pair is stored only when a value element closes. For example,
                        // <key>questionnaire_config</key><value>{...}</value> yields
                        // configMap["questionnaire_config"] = "{...}".
                        XmlPullParser.END_TAG -> {
                            when (xmlParser.name) {
                                "value" -> {
                                    // A pair with an empty key or value is dropped. A repeated key
                                    // overwrites the earlier value.
                                    if (!TextUtils.isEmpty(currentKey) && !TextUtils.isEmpty(currentValue)) {
                                        configMap[currentKey] = currentValue
                                        currentKey = ""
                                        currentValue = ""
                                    }
                                }
                            }
                        }
                    }
                    // next() advances to the following event, and the loop ends at END_DOCUMENT.
                    eventType = xmlParser.next()
                }
                
                { "配置文件解析完成，共解析 ${configMap.size} 个配置项" }
                
            } catch (e: Exception) {
                { "解析配置文件失败: ${e.message}" }
                e.printStackTrace()
            }

            // If parsing throws partway through, the pairs stored before the failure are still
            // returned.
            configMap
        }
    }
    
    /**
     * 加载所有配置数据
     */
    private fun loadAllConfigs() {
        // GlobalScope is not tied to any lifecycle, so the loaders run to completion on the main
        // thread even if the caller has gone away.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                { "开始加载配置数据" }

                // 1. API参数配置
                loadApiParams()
                
                // 2. Pangle配置
                loadPangleConfig()
                
                // 3. AppLovin配置
                loadAppLovinConfig()
                
                // 4. 黑名单用户广告配置
                loadBlackUserAdConfig()
                
                // 5. 问卷配置
                loadQuestionnaireConfig()
                
                // 6. 推荐服务器
                loadServerRecommendation()

                // The loaders do not read each other's results, so this order only controls when
                // each store is set.
                loadRecommendationDoh()
                
                // 7. 默认服务器配置
                loadDefaultServerConfig()

                val message = { "所有配置数据加载完成" }
                
                // 所有配置加载完成后执行回调
                callback?.invoke()
                
            } catch (e: Exception) {
                { "加载配置数据失败: ${e.message}" }
                e.printStackTrace()
            }
        }
    }
    
    /**
     * 加载API参数配置 (api_params_config)
     */
    private fun loadApiParams() {
        // The entry is parsed into ApiParamsConfig first. If Gson throws on malformed JSON,
        // setApiConfig is skipped and the raw string is not stored.
        val configData = configMap["api_params_config"]
        // TextUtils.isEmpty is true for both null and "", so an absent key leads to no action.
        if (!TextUtils.isEmpty(configData)) {
            try {

                configData?.let { data ->
                    val apiParamsConfig = gson.fromJson<ApiParamsConfig>(data, object : TypeToken<ApiParamsConfig>(){}.type)
                    IndexIconStore.setApiConfig(data)
                    val message = { "API 参数配置加载成功" }

                }
            } catch (e: Exception) {
                { "API 参数配置解析失败: ${e.message}" }
            }
        }
    }
    
    /**
     * 加载黑名单用户广告配置 (black_user_ad_config)
     */
    private fun loadBlackUserAdConfig() {
        // Unlike the API params, the parsed BlackUserAdConfig object is what gets stored, not the
        // JSON string.
        val configData = configMap["black_user_ad_config"]
        if (!TextUtils.isEmpty(configData)) {
            try {

                configData?.let { data ->
                    val blackUserAdConfig = gson.fromJson<BlackUserAdConfig>(data, object : TypeToken<BlackUserAdConfig>(){}.type)
                    AppDataSource.getInstance().setBlackUserAdConfig(blackUserAdConfig)
                    val message = { "黑名单用户广告配置加载成功" }

                }
            } catch (e: Exception) {
                { "黑名单用户广告配置解析失败: ${e.message}" }
            }
        }
    }
    
    /**
     * 加载Pangle配置 (pangle_nation_config)
     */
    private fun loadPangleConfig() {
        // The key pangle_nation_config is deserialized into PangleParamsConfig and stored in
        // AppDataSource.
        val configData = configMap["pangle_nation_config"]
        if (!TextUtils.isEmpty(configData)) {
            try {

                configData?.let { data ->
                    val pangleConfig = gson.fromJson<PangleParamsConfig>(data, object : TypeToken<PangleParamsConfig>(){}.type)
                    AppDataSource.getInstance().setPangleParamsConfig(pangleConfig)
                    val message = { "Pangle 配置加载成功" }

                }
            } catch (e: Exception) {
                { "Pangle 配置解析失败: ${e.message}" }
            }
        }
    }
    
    /**
     * 加载AppLovin配置 (applovin_nation_config)
     */
    private fun loadAppLovinConfig() {
        // The key applovin_nation_config is deserialized into AppLovinParamsConfig and stored in
        // AppDataSource.
        val configData = configMap["applovin_nation_config"]
        if (!TextUtils.isEmpty(configData)) {
            try {

                configData?.let { data ->
                    val appLovinConfig = gson.fromJson<AppLovinParamsConfig>(data, object : TypeToken<AppLovinParamsConfig>(){}.type)
                    AppDataSource.getInstance().setAppLovinParamsConfig(appLovinConfig)
                    val message = { "AppLovin 配置加载成功" }

                }
            } catch (e: Exception) {
                { "AppLovin 配置解析失败: ${e.message}" }
            }
        }
    }
    
    /**
     * 加载问卷配置 (questionnaire_config)
     */
    private fun loadQuestionnaireConfig() {
        // The key questionnaire_config is deserialized into QuestionnaireConfig and stored in
        // AppDataSource.
        val configData = configMap["questionnaire_config"]
        if (!TextUtils.isEmpty(configData)) {
            try {

                configData?.let { data ->
                    val questionnaireConfig = gson.fromJson<QuestionnaireConfig>(data, object : TypeToken<QuestionnaireConfig>(){}.type)
                    AppDataSource.getInstance().setQuestionnaireConfig(questionnaireConfig)
                    val message = { "问卷配置加载成功" }

                }
            } catch (e: Exception) {
                { "问卷配置解析失败: ${e.message}" }
            }
        }
    }
    
    /**
     * 加载推荐服务器配置 (server_recommendation)
     */
    private fun loadServerRecommendation() {
        // The parsed RecommendationConfig is stored. In the message, the count falls back to 0
        // when recommendations is null, so three entries give 3 and a missing list gives 0.
        val configData = configMap["server_recommendation"]
        if (!TextUtils.isEmpty(configData)) {
            try {

                configData?.let { data ->
                    val serverRecommendationConfig = gson.fromJson<RecommendationConfig>(data, object : TypeToken<RecommendationConfig>(){}.type)
                    AppDataSource.getInstance().setRecommendationConfig(serverRecommendationConfig)
                    val message = { "推荐服务器配置加载成功，共 ${serverRecommendationConfig.recommendations?.size ?: 0} 个推荐服务器" }
                }
            } catch (e: Exception) {
                { "推荐服务器配置解析失败: ${e.message}" }
            }
        } else { { "推荐服务器配置为空" } }
    }
        
    /**
     * 加载默认服务器配置 (defaultServerConfig)
     */
    private fun loadDefaultServerConfig() {
        // Like loadApiParams, this stores the raw JSON string, and only after it has parsed as
        // DefaultServerConfig without throwing.
        val configData = configMap["defaultServerConfig"]
        if (!TextUtils.isEmpty(configData)) {
            try {


                configData?.let { data ->

                    val defaultServerConfig = gson.fromJson(data, object : TypeToken<DefaultServerConfig>(){}.type) as DefaultServerConfig
                    IndexIconStore.setDefaultServerConfig(data)
                    val message = { "默认服务器配置加载成功" }

                }
            } catch (e: Exception) {
                { "默认服务器配置解析失败: ${e.message}" }
            }
        }
    }


    /**
     * 加载DoH推荐服务器配置 (server_recommendation_doh)
     */
    private fun loadRecommendationDoh() {
        // This uses the same RecommendationConfig type as server_recommendation but reads a
        // different key and calls a separate DoH setter.
        val configData = configMap["server_recommendation_doh"]
        if (!TextUtils.isEmpty(configData)) {
            try {

                configData?.let { data ->
                    val dohRecommendationConfig = gson.fromJson(data, object : TypeToken<RecommendationConfig>(){}.type) as RecommendationConfig
                    AppDataSource.getInstance().setDohRecommendationConfig(dohRecommendationConfig)
                    val message = { "DoH 推荐服务器配置加载成功，共 ${dohRecommendationConfig.recommendations?.size ?: 0} 个推荐服务器" }
                }
            } catch (e: Exception) {
                { "DoH 推荐服务器配置解析失败: ${e.message}" }
            }
        }else { { "DoH 推荐服务器配置为空" } }
    }
        
    /**
     * A single Gson instance is reused by every loader.
     */
    private val gson = com.google.gson.Gson()
    /**
     * The map starts empty, so loaders running before init find no entries and do nothing.
     */
    private var configMap: HashMap<String, String> = hashMapOf()
    
    companion object {
        // @Volatile makes a write from one thread visible to the unlocked read in getOrCreate on
        // other threads.
        @Volatile
        private var instance: RemoteConfigLoader? = null

        // Double-checked locking: the fast path returns an existing instance without locking, and
        // the second check inside synchronized prevents two threads from both constructing one.
        fun getOrCreate(): RemoteConfigLoader {
            return instance ?: synchronized(this) {
                instance ?: RemoteConfigLoader().also { instance = it }
            }
        }
    }
}
