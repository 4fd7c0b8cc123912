/*
 * Stores and reads typed settings in the shared preference DataStore, offering suspend writers for
 * coroutine callers and blocking getters and setters for plain code. Each read takes only the
 * first emitted Preferences snapshot and falls back to the caller's default when the typed key is
 * absent. Each write opens one edit for one key. getValue and putValue pick the typed key from the
 * runtime type of the default or value, so the type passed to getValue must match the type used
 * when storing.
 */
package ads.mediation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Each Put call runs its own edit, so writing several keys is not atomic.
 *
 * Blocking facade over the DataStore held in AppContextHolder.preferenceStore. Every sync getter and
 * setter runs runBlocking on the calling thread, so callers wait for disk I/O and must not be on a
 * thread that DataStore itself needs to finish.
 */
object PrefsStore {

    suspend fun PutStringSuspend(key: String, value: String) {
        AppContextHolder.preferenceStore.edit { it[stringPreferencesKey(key)] = value }
    }

    suspend fun PutStringSetSuspend(key: String, value: Set<String>) {
        AppContextHolder.preferenceStore.edit { it[stringSetPreferencesKey(key)] = value }
    }

    suspend fun PutDoubleSuspend(key: String, value: Double) {
        AppContextHolder.preferenceStore.edit { it[doublePreferencesKey(key)] = value }
    }

    suspend fun PutBooleanSuspend(key: String, value: Boolean) {
        AppContextHolder.preferenceStore.edit { it[booleanPreferencesKey(key)] = value }
    }

    /**
     * Copies the stored long into ref.element and leaves the ref unchanged when the key is absent,
     * so the ref's prior value acts as the default. The value returned is the Preferences snapshot
     * itself, not the long.
     */
    suspend fun ReadLongFlowSuspend(ref: Ref.LongRef, key: String): Any? {
        val prefsFlow = AppContextHolder.preferenceStore.data
        // Takes the first snapshot; the predicate always accepts it.
        return prefsFlow.first { prefs ->
            ref.element = prefs[longPreferencesKey(key)] ?: ref.element
            true
        }
    }

    /**
     * Same pattern as ReadLongFlowSuspend for booleans: a missing key keeps ref.element as it was,
     * for example true stays true.
     */
    suspend fun ReadBooleanFlowSuspend(ref: Ref.BooleanRef, key: String): Any? {
        val prefsFlow = AppContextHolder.preferenceStore.data
        // Takes the first snapshot; the predicate always accepts it.
        return prefsFlow.first { prefs ->
            ref.element = prefs[booleanPreferencesKey(key)] ?: ref.element
            true
        }
    }

    suspend fun SaveLongSuspend(key: String, value: Long) {
        saveLongSuspend(key, value)
    }

    /**
     * Writes one string under a string-typed key through saveStringSuspend, without blocking the
     * caller.
     */
    suspend fun PutStringPairSuspend(key: String, value: String) {
        saveStringSuspend(key, value)
    }

    /**
     * Takes a prebuilt typed key rather than a name, so the caller chooses which string key is
     * removed, in its own edit.
     */
    suspend fun ApplyEditSuspend(key: Preferences.Key<String>) {
        AppContextHolder.preferenceStore.edit { it.remove(key) }
    }

    suspend fun SaveSetSuspend(key: String, value: Set<String>) {
        saveStringSetSuspend(key, value)
    }

    private suspend fun saveIntSuspend(key: String, value: Int) {
        AppContextHolder.preferenceStore.edit { prefs ->
            prefs[intPreferencesKey(key)] = value
        }
    }

    private suspend fun saveLongSuspend(key: String, value: Long) {
        AppContextHolder.preferenceStore.edit { it[longPreferencesKey(key)] = value }
    }

    /**
     * The result variable is assigned inside the predicate so the value can leave the runBlocking
     * block. Example: with the key missing and defaultValue = setOf("a"), it returns setOf("a").
     */
    fun getStringSetSync(key: String, defaultValue: Set<String>): Set<String> {
        var result = defaultValue
        runBlocking {
            AppContextHolder.preferenceStore.data.first { prefs ->
                result = prefs[stringSetPreferencesKey(key)] ?: defaultValue
                true
            }
        }
        return result
    }

    /**
     * Blocking wrapper around clearKeySuspend; it accepts a key of any value type, so it can clear
     * entries written by any of the typed setters.
     */
    fun clearKey(key: Preferences.Key<*>) {
        val message = { "clearSyncValueForKey--${key.name}" }
        runBlocking { clearKeySuspend(key) }
    }

    private suspend fun saveStringSuspend(key: String, value: String) {
        AppContextHolder.preferenceStore.edit { it[stringPreferencesKey(key)] = value }
    }

    /**
     * Blocking counterpart of SaveSetSuspend; putStringSet delegates here.
     */
    fun saveSetSync(key: String, value: Set<String>) {
        runBlocking { saveStringSetSuspend(key, value) }
    }

    private suspend fun clearKeySuspend(key: Preferences.Key<*>) {
        AppContextHolder.preferenceStore.edit { prefs ->
            prefs.remove(key)
        }
    }

    /**
     * Chooses the getter by the runtime type of default, so default also decides which typed key
     * is looked up. For example, getValue("n", 0) reads an Int key while getValue("n", 0L) reads a
     * Long key. A null default or a Set default falls into the else branch and throws.
     */
    fun getValue(key: String, default: Any?): Any {
        return when (default) {
            is Int -> {
                return getInt(key, default)
            }

            is Float -> {
                return getFloat(key, default)
            }

            is Double -> {
                return getDouble(key, default)
            }

            is Boolean -> {
                return getBoolean(key, default)
            }

            is String -> {
                return getString(key, default)
            }

            is Long -> {
                return getLong(key, default)
            }

            else -> {
                throw IllegalArgumentException("can not find the $key type")
            }
        }
    }

    fun getStringSet(key: String, defaultValue: Set<String>): Set<String> {
        return getStringSetSync(key, defaultValue)
    }

    /**
     * Mirrors getValue by the runtime type of value. Null and Set values reach the else branch and
     * throw, so sets must go through putStringSet.
     */
    fun putValue(key: String, value: Any?) {
        when (value) {
            is Int -> {
                putInt(key, value)
            }

            is Long -> {
                putLong(key, value)
            }

            is Float -> {
                putFloat(key, value)
            }

            is Double -> {
                putDouble(key, value)
            }

            is Boolean -> {
                putBoolean(key, value)
            }

            is String -> {
                putString(key, value)
            }

            else -> {
                throw IllegalArgumentException("unSupport $value type !!!")
            }
        }
    }

    fun putStringSet(key: String, value: Set<String>) {
        saveSetSync(key, value)
    }

    /**
     * Stores the set as given, replacing any earlier set under that name; later reads return it
     * instead of the caller's default.
     */
    private suspend fun saveStringSetSuspend(key: String, value: Set<String>) {
        AppContextHolder.preferenceStore.edit {
            val storeKey = stringSetPreferencesKey(key)
            it[storeKey] = value
        }
    }

    /**
     * Falls back to default rather than to the running result; the two are equal here because
     * result starts as default.
     */
    private fun getString(key: String, default: String): String {
        var result = default
        runBlocking {
            AppContextHolder.preferenceStore.data.first { prefs ->
                result = prefs[stringPreferencesKey(key)] ?: default
                true
            }
        }
        return result
    }

    /**
     * Returns the whole first Preferences snapshot, so the caller can read several keys from one
     * consistent state.
     */
    fun loadSettings(key: String): Preferences {
        return runBlocking { AppContextHolder.preferenceStore.data.first() }
    }

    /**
     * Only a missing key, which reads as null, triggers the fallback. Example: stored false with
     * default true returns false.
     */
    private fun getBoolean(key: String, default: Boolean): Boolean {
        var result = default
        runBlocking {
            AppContextHolder.preferenceStore.data.first { prefs ->
                result = prefs[booleanPreferencesKey(key)] ?: result
                true
            }
        }
        return result
    }

    /** Store a boolean synchronously. */
    private fun putBoolean(key: String, value: Boolean) {
        // Blocks until saveBooleanSuspend's edit finishes, so a getBoolean issued right after on
        // the same thread sees the new value.
        runBlocking { saveBooleanSuspend(key, value) }
    }

    private fun getDouble(key: String, default: Double): Double {
        var result = default
        runBlocking {
            AppContextHolder.preferenceStore.data.first { prefs ->
                result = prefs[doublePreferencesKey(key)] ?: result
                true
            }
        }
        return result
    }

    /**
     * getValue routes here only when default is a Float such as 1.5f; a default of 1.5 goes to
     * getDouble instead.
     */
    private fun getFloat(key: String, default: Float): Float {
        var result = default
        runBlocking {
            AppContextHolder.preferenceStore.data.first { prefs ->
                result = prefs[floatPreferencesKey(key)] ?: result
                true
            }
        }
        return result
    }

    /**
     * Blocks the caller until saveDoubleSuspend's edit completes.
     */
    private fun putDouble(key: String, value: Double) {
        runBlocking { saveDoubleSuspend(key, value) }
    }

    private fun putFloat(key: String, value: Float) {
        runBlocking { saveFloatSuspend(key, value) }
    }

    /** Store an integer synchronously. */
    private fun putInt(key: String, value: Int) {
        runBlocking { saveIntSuspend(key, value) }
    }

    /** Store a long synchronously. */
    private fun putLong(key: String, value: Long) {
        runBlocking { saveLongSuspend(key, value) }
    }

    private fun putString(key: String, value: String) {
        runBlocking { saveStringSuspend(key, value) }
    }

    /**
     * Blocks the caller until DataStore emits its first snapshot. On first access that includes
     * reading the stored data from disk.
     */
    private fun getInt(key: String, default: Int): Int {
        var result = default
        runBlocking {
            AppContextHolder.preferenceStore.data.first { prefs ->
                result = prefs[intPreferencesKey(key)] ?: result
                true
            }
        }
        return result
    }

    /**
     * The typed key is built inside the edit block. edit returns only after the change has been
     * persisted, so putBoolean's runBlocking ends after the write.
     */
    private suspend fun saveBooleanSuspend(key: String, value: Boolean) {
        AppContextHolder.preferenceStore.edit { prefs ->
            val boolKey: Preferences.Key<Boolean> = booleanPreferencesKey(key)
            prefs[boolKey] = value
        }
    }

    private suspend fun saveDoubleSuspend(key: String, value: Double) {
        AppContextHolder.preferenceStore.edit {
            val doubleKey = doublePreferencesKey(key)
            it[doubleKey] = value
        }
    }

    /**
     * Float values get their own key kind, separate from doublePreferencesKey, matching the lookup
     * in getFloat.
     */
    private suspend fun saveFloatSuspend(key: String, value: Float) {
        AppContextHolder.preferenceStore.edit { store ->
            store[floatPreferencesKey(key)] = value
        }
    }

    /**
     * Example: a key stored as 42L with default 0L returns 42L, and a missing key returns 0L.
     */
    private fun getLong(key: String, default: Long): Long {
        var result = default
        runBlocking {
            AppContextHolder.preferenceStore.data.first { prefs ->
                result = prefs[longPreferencesKey(key)] ?: result
                true
            }
        }
        return result
    }
}
