/*
 * Wraps Firebase Analytics in a lazily created process-wide singleton that callers get through
 * getOrCreateInstance. initialize should run once with a Context to store the FirebaseAnalytics
 * handle, and logEvent then turns a map into a Bundle and sends it. Until initialize succeeds the
 * handle stays null, so logEvent does nothing, and both methods catch every exception instead of
 * throwing it.
 */
package ads.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

class Analytics private constructor() {

    companion object {
        // 线程安全的单例实现
        @Volatile
        private var instance: Analytics? = null

        // 获取或创建实例
        fun getOrCreateInstance(): Analytics {
            // 双重检查锁定实现线程安全的懒加载
            return instance ?: synchronized(this) {
                instance ?: Analytics().also { instance = it }
            }
        }
    }

    private var analytics: FirebaseAnalytics? = null

    // 初始化Firebase Analytics
    fun initialize(context: Context) {
        try {
            val appDatas = FirebaseApp.getApps(context)
            // An empty list means no Firebase app is set up yet, so initializeApp runs only then
            // and the default app is not initialized twice.
            val useFirebase = appDatas.isEmpty()
            if (useFirebase){
                FirebaseApp.initializeApp(context)
            }
            analytics = FirebaseAnalytics.getInstance(context)
            val message = { "Firebase初始化成功" }
        } catch (e: Exception) {
            val message = { "Firebase初始化失败:$e" }
        }
    }

    fun logEvent(eventName: String, data: Map<String, Any>?) {
        try {
            analytics?.let {
                val bundle = Bundle()
                // A null map still logs the event with an empty Bundle; for example, 3 is stored
                // as an Int, but 2.5f becomes the string "2.5" because Float has no branch of its
                // own.
                data?.forEach { (key, value) ->
                    // 根据值的类型选择合适的put方法
                    when (value) {
                        is String -> bundle.putString(key, value)
                        is Int -> bundle.putInt(key, value)
                        is Long -> bundle.putLong(key, value)
                        is Double -> bundle.putDouble(key, value)
                        is Boolean -> bundle.putBoolean(key, value)
                        else -> bundle.putString(key, value.toString()) // 默认转为字符串
                    }
                }
                it.logEvent(eventName, bundle)
                val message = { "记录事件: $eventName" }
            }
        } catch (e: Exception) {
            val message = { "记录事件失败: $eventName , e:$e" }
        }
    }
}
