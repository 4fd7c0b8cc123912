package ads.mediation

import com.tool.optimizer.dnschange.datasource.AppGlobals
import flow.readWith
import kotlin.jvm.internal.Ref
import preferences.KeyFactory
import preferences.PreferenceMap.Key

/**
 * Each Put call runs its own edit, so writing several keys is not atomic.
 */
object PrefsStore {

    suspend fun PutStringSuspend(key: String, value: String) {
        AppGlobals.preferenceStore.edit { it[KeyFactory.stringKey(key)] = value }
    }

    suspend fun PutStringSetSuspend(key: String, value: Set<String>) {
        AppGlobals.preferenceStore.edit { it[KeyFactory.stringSetKey(key)] = value }
    }

    suspend fun PutDoubleSuspend(key: String, value: Double) {
        AppGlobals.preferenceStore.edit { it[KeyFactory.doubleKey(key)] = value }
    }

    suspend fun PutBooleanSuspend(key: String, value: Boolean) {
        AppGlobals.preferenceStore.edit { it[KeyFactory.booleanKey(key)] = value }
    }

    suspend fun ReadLongFlowSuspend(ref: Ref.LongRef, key: String): Any? {
        // When the key is absent the ref keeps its prior value, so callers preset the default
        // before calling. The result is returned as Any? and the value is read from the ref.
        val prefsFlow = AppGlobals.preferenceStore.data
        // Takes the first snapshot; the predicate always accepts it.
        return prefsFlow.readWith { prefs ->
            ref.element = prefs[KeyFactory.longKey(key)] ?: ref.element
            true
        }
    }

    /**
     * When the key is absent the ref keeps its prior value, so callers preset the default before
     * calling.
     */
    suspend fun ReadBooleanFlowSuspend(ref: Ref.BooleanRef, key: String): Any? {
        val prefsFlow = AppGlobals.preferenceStore.data
        // Takes the first snapshot; the predicate always accepts it.
        return prefsFlow.readWith { prefs ->
            ref.element = prefs[KeyFactory.booleanKey(key)] ?: ref.element
            true
        }
    }

    suspend fun SaveLongSuspend(key: String, value: Long) {
        saveLong(key, value)
    }

    suspend fun PutStringPairSuspend(key: String, value: String) {
        saveString(key, value)
    }

    /**
     * Takes a typed key rather than a name, so it only removes the entry stored under that exact
     * key type.
     */
    suspend fun ApplyEditSuspend(key: Key<String>) {
        AppGlobals.preferenceStore.edit { it.remove(key) }
    }

    suspend fun SaveSetSuspend(key: String, value: Set<String>) {
        saveStringSetSuspend(key, value)
    }
}
