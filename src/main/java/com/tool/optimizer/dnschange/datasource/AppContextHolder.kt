/*
 * Keeps process-wide state: the Context and Application that must be assigned before
 * preferenceStore or packageManager2 is read, since lateinit access before assignment throws, plus
 * shared LiveData holders, a lazily created dispatcher and the Gson from MyNewGsonFactory. The
 * uuid lives in AppDataSource's pref. A latency cache spans two queues keyed by the same string,
 * one holding the latest value and one its write time. recordLatency writes both, and getLatency
 * reads both and treats a value as stale ten minutes after its last write.
 */
package com.tool.optimizer.dnschange.datasource

import ads.mediation.MutablePair
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.datastore.dataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import referrer.ReferrerSerializer

object AppContextHolder {
    /**
     * Latest latency per key, matched by key to the write time held in secondaryEntries.
     */
    private var primaryEntries = ConcurrentLinkedQueue<MutablePair<String, Long>>()
    private var secondaryEntries = ConcurrentLinkedQueue<MutablePair<String, Long>>()
    lateinit var context: Context
    lateinit var app: Application

    var initialized = AtomicBoolean(false)
    val resultsLiveData = MutableLiveData<Any?>()
    val Context.dataStorePreference by preferencesDataStore("data_store_preferences")
    val preferenceStore get() = context.dataStorePreference
    /**
     * Backed by one thread, so work sent to scope runs one task at a time in submission order; the
     * executor is only built on the first read of scope.
     */
    private val scopeLazy = lazy {
        run { Executors.newSingleThreadExecutor() }.asCoroutineDispatcher()
    }
    val scope get() = scopeLazy.value
    /**
     * Null when no uuid has been saved under that key.
     */
    fun getUuid(): String? = AppDataSource.getInstance().pref.getString("uuid", null)
    fun saveUuid(uuid: String) {
        AppDataSource.getInstance().pref.edit().putString("uuid", uuid).apply()
    }
    private val gsonLazy = lazy { MyNewGsonFactory.requireGson() }
    val gson get() = gsonLazy.value

    private val Context.dataStoreInstallReferrer by dataStore("referrer.pb", ReferrerSerializer)

    private val packageManagerLazy = lazy { context.packageManager }
    val packageManager2 get() = packageManagerLazy.value

    val primaryLiveData = MutableLiveData<Any?>()
    val secondaryLiveData = MutableLiveData<Any?>()
    val tertiaryLiveData = MutableLiveData<Any?>()

    // Stores the latency for the key and stamps when it was recorded.
    suspend fun recordLatency(key: String, latency: Long) {
        withContext(Dispatchers.IO) {
            val latencyEntry = primaryEntries.find { it.first == key }
            // An existing pair is changed in place, so a repeated key updates its entry rather
            // than adding a second one.
            latencyEntry?.let {
                latencyEntry.second = latency
            } ?: primaryEntries.add(MutablePair(key, latency))

            val timeEntry = secondaryEntries.find { it.first == key }
            // The time is refreshed on every record, so a value's age counts from its latest
            // write.
            timeEntry?.also {
                it.second = System.currentTimeMillis()
            } ?: secondaryEntries.add(MutablePair(key, System.currentTimeMillis()))
        }
    }


    // Returns -100 when no latency was recorded for the key or it is older than ten minutes.
    suspend fun getLatency(key: String): Long =
        if (Looper.getMainLooper().thread.id == Thread.currentThread().id) {
            // On the main thread the queues are read directly, with no dispatcher switch; the
            // result matches the other branch.
            val m1 = primaryEntries.find { it.first == key }?.second ?: -1L
            val m2 = secondaryEntries.find { it.first == key }?.second ?: -1L
            // Example: recorded at t=0 and read at 600,001 ms gives -100, while a read at exactly
            // 600,000 ms still returns the stored latency.
            if (m2 == -1L || System.currentTimeMillis() - m2 > (10 * 60 * 1000L))-100L else m1
        } else {
            // Off the main thread, the same lookup runs on the IO dispatcher.
            withContext(
                Dispatchers.IO
            ) {
                val m1 = primaryEntries.find { it.first == key }?.second ?: -1L
                val m2 = secondaryEntries.find { it.first == key }?.second ?: -1L
                if (m2 == -1L || System.currentTimeMillis() - m2 > (10 * 60 * 1000L))-100L else m1
            }
        }


}
