/*
 * Keeps per-user counters, timestamps and flags in the app's Preferences DataStore, and uses them
 * to decide whether a rating prompt and other count-limited actions may go ahead. Writers start a
 * coroutine on AppContextHolder.scope that runs one edit transaction, so they return before the
 * value is stored. Readers are suspend functions that take the first snapshot and use 0, false or
 * 1 when a key is absent. The check functions read and may also start a reset write, so a read
 * made right after one of them can still see the old value.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import store.ValueStore

object UserActivityTracker {

    val reportingFlag = AtomicBoolean(false)

    val firstOpenKey = booleanPreferencesKey("user_first_open")
    val pubgVersionKey = stringPreferencesKey("user_select_pubg_vesrion")

    val setActivateKey = intPreferencesKey("set_activate")
    val uploadSetActivateTimeKey = longPreferencesKey("upload_set_activate_time")
    val gameStatusKey = intPreferencesKey("gameStatu")

    /**
     * The interstitial count and time keys come in pairs. They are passed together to the
     * count/time helpers below, which write the count and stamp the time in the same edit.
     */
    val interstitialFailCountKey = intPreferencesKey("interstitial_fail_count")
    val interstitialFailTimeKey = longPreferencesKey("interstitial_fail_time")
    val interstitialClickCountKey = intPreferencesKey("interstitial_click_count")
    val interstitialClickTimeKey = longPreferencesKey("interstitial_click_time")

    val uuidKey = stringPreferencesKey("uuid")
    val timeFlow = ValueStore.observe()
    val isFirstInFloatWindowKey = booleanPreferencesKey("IS_FIRST_IN_FLOATWINDOW_G")
    val installTimeKey = longPreferencesKey("INSTALL_TIME")
    val connectionTimeKey = longPreferencesKey("Connection_time")
    val connectionCountKey = intPreferencesKey("Connection_count")
    val rateTimeKey = longPreferencesKey("rate_time")
    val clickRateCloseKey = booleanPreferencesKey("click_rate_close")
    val isEvaluateKey = booleanPreferencesKey("is_evaluate")

    /**
     * Each of these flows emits the current value of a single key on every DataStore change, and
     * emits null while that key is unset.
     */
    val firstFlow: Flow<Any?> = AppContextHolder.preferenceStore.data.map { it[setActivateKey] }

    val secondFlow: Flow<Any?> = AppContextHolder.preferenceStore.data.map { it[gameStatusKey] }

    val thirdFlow: Flow<Any?> = AppContextHolder.preferenceStore.data.map { it[isFirstInFloatWindowKey] }

    fun updateFirstOpen() {
        Log.me { "updateUserFirstOpen" }
        GlobalScope.launch(AppContextHolder.scope) {
            // The read and the write are separate transactions. Two overlapping calls can both see
            // null, but both then write true, so the result is the same.
            if (AppContextHolder.preferenceStore.data.map { it[firstOpenKey] }.first() == null) {
                AppContextHolder.preferenceStore.edit { it[firstOpenKey] = true }
            }
        }
    }

    fun recordLaunch() {
        GlobalScope.launch(AppContextHolder.scope) {
            // One snapshot is used for both checks. Install time and uuid are written only when
            // absent, so later launches keep the first values.
            val preferences = AppContextHolder.preferenceStore.data.first()
            if (preferences[installTimeKey] == null) {
                AppContextHolder.preferenceStore.edit { it[installTimeKey] = System.currentTimeMillis() }
            }
            if (preferences[uuidKey] == null) {
                AppContextHolder.preferenceStore.edit { it[uuidKey] = UUID.randomUUID().toString() }
            }
        }
    }

    /**
     * Overwrites the count rather than adding to it, and stamps the current time in the same edit.
     * This is what the check functions use to reset a count to 0.
     */
    fun recordCountAndTime(count: Int, countKey: Preferences.Key<Int>, timeKey: Preferences.Key<Long>) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit {
                it[countKey] = count
                it[timeKey] = System.currentTimeMillis()
            }
        }
    }

    /**
     * Adds count to the stored count and stamps the time, in one edit, so concurrent calls all
     * add up.
     */
    fun addCountAndTime(count: Int, countKey: Preferences.Key<Int>, timeKey: Preferences.Key<Long>) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit {
                // An absent count counts as 0. For example, a stored 2 plus count 3 is saved as 5.
                it[countKey] = (it[countKey] ?: 0) + count
                it[timeKey] = System.currentTimeMillis()
            }
        }
    }

    fun resetRateState() {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit {
                // Clears the connection time. The rate timer starts at the current time only while
                // no connection count has been saved.
                it.remove(connectionTimeKey)
                if (it[connectionCountKey] == null) {
                    it[rateTimeKey] = System.currentTimeMillis()
                }
            }
        }
    }

    fun setRateDone(isRateDone: Boolean) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit { it[isEvaluateKey] = isRateDone }
        }
    }

    fun clearCountersAsync() {
        GlobalScope.launch(AppContextHolder.scope) {
            // Undoes resetAllAsync: the close flag goes back to false and the close time is
            // removed, so checkRateDialog no longer applies the one-day hold.
            AppContextHolder.preferenceStore.edit {
                it[clickRateCloseKey] = false
                it.remove(rateTimeKey)
            }
        }
    }

    fun saveFlagAsync(value: Boolean) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit { it[clickRateCloseKey] = value }
        }
    }

    fun saveCountAsync(count: Int) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit { it[connectionCountKey] = count }
        }
    }

    fun resetAllAsync() {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit {
                // Records that the prompt was closed, and when. checkRateDialog reads this pair
                // through loadClickRateClose and loadStoredLong.
                it[clickRateCloseKey] = true
                it[rateTimeKey] = System.currentTimeMillis()
            }
        }
    }

    fun isDisabled(): Boolean {
        return false
    }

    fun updateTime(time: Long) {
        ValueStore.save(time)
    }

    private suspend fun loadStoredLong(): Long {
        // An absent close time reads as 0, so the time since then is always far more than a day.
        return AppContextHolder.preferenceStore.data.map { it[rateTimeKey] }.first() ?: 0L
    }

    suspend fun loadClickRateClose(): Boolean {
        return AppContextHolder.preferenceStore.data.map { it[clickRateCloseKey] }.first() ?: false
    }

    suspend fun loadBooleanFlag(): Boolean {
        return AppContextHolder.preferenceStore.data.map { it[isEvaluateKey] }.first() ?: false
    }

    suspend fun loadConnectionCount(): Long {
        // Reads the Long under connectionTimeKey and returns 0 when it is absent.
        return AppContextHolder.preferenceStore.data.map { it[connectionTimeKey] }.first() ?: 0L
    }

    private suspend fun loadTimeLong(key: Preferences.Key<Long>): Long {
        return AppContextHolder.preferenceStore.data.map { it[key] }.first() ?: 0L
    }

    suspend fun loadLongValue(key: Preferences.Key<Long>): Long {
        return AppContextHolder.preferenceStore.data.map { it[key] }.first() ?: 0L
    }

    // Counts older than one day are reset to zero.
    suspend fun checkRateCountAndTime(key: Preferences.Key<Int>, timeKey: Preferences.Key<Long>): Int {
        var count = AppContextHolder.preferenceStore.data.map { it[key] }.first() ?: 0
        // Counts below 10 are returned without looking at the time. From 10 up, if the stamp is
        // more than 24 hours old, 0 is returned and a write of 0 with a fresh stamp is started.
        // For example, 12 stamped 30 hours ago returns 0, while 12 stamped 5 hours ago returns 12.
        if (count < 10) return count
        val time = loadLongValue(timeKey)
        if (System.currentTimeMillis() - time > TimeUnit.DAYS.toMillis(1)) {
            count = 0
            recordCountAndTime(0, key, timeKey)
        }
        return count
    }

    // Counts older than one day are reset to zero.
    suspend fun checkCountAndTime(key: Preferences.Key<Int>, timeKey: Preferences.Key<Long>): Int {
        var count = AppContextHolder.preferenceStore.data.map { it[key] }.first() ?: 0
        // Same as the check above but with a threshold of 4. A missing time reads as 0, so a count
        // of 4 or more with no stamp is always reset.
        if (count < 4) return count
        val time = loadTimeLong(timeKey)
        if (System.currentTimeMillis() - time > TimeUnit.DAYS.toMillis(1)) {
            count = 0
            recordClick(count, key, timeKey)
        }
        return count
    }

    fun removeKey(key: Preferences.Key<*>) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit { it.remove(key) }
        }
    }

    fun recordClick(count: Int, clickKey: Preferences.Key<Int>, clickTimeKey: Preferences.Key<Long>) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit {
                it[clickKey] = count
                it[clickTimeKey] = System.currentTimeMillis()
            }
        }
    }

    fun recordClickTime(clickTimeKey: Preferences.Key<Long>) {
        GlobalScope.launch(AppContextHolder.scope) {
            AppContextHolder.preferenceStore.edit { it[clickTimeKey] = System.currentTimeMillis() }
        }
    }

    suspend fun checkRateDialog(): Int {
        // An absent count is treated as 1, which falls into the first branch and is returned as it
        // is.
        var count = AppContextHolder.preferenceStore.data.map { it[connectionCountKey] }.first() ?: 1
        Log.me { "count=$count" }
        return when {
            count <= 1 -> count
            // Once isEvaluateKey is true, the result is 1 whatever count is stored.
            loadBooleanFlag() -> 1
            else -> {
                val closeTime = loadStoredLong()
                val clickClose = loadClickRateClose()
                if (clickClose) {
                    Log.me { "点击关闭了弹窗" }
                    Log.me { "关闭时间=$closeTime" }
                    // 86,400,000 ms is one day. For example, with count 5 and the prompt closed 3
                    // hours ago, 1 is returned and saved. If it was closed 2 days ago, 5 is
                    // returned and the close flag is cleared. If the prompt was never closed, the
                    // stored count is returned unchanged.
                    if (System.currentTimeMillis() - closeTime < 1 * 24 * 60 * 60 * 1000) {
                        Log.me { "点击关闭了弹窗  时间间隔小于1天" }
                        count = 1
                        saveCountAsync(count)
                    } else {
                        saveFlagAsync(false)
                        Log.me { "点击关闭了弹窗  时间间隔大于1天" }
                    }
                }
                count
            }
        }
    }
}
