/*
 * Wraps a SharedPreferences store with batched change notification. Writes reported through edit
 * reach recordChange, which gathers them in pendingChanges and starts one delayed job per batch.
 * flushPendingChanges snapshots and clears that batch under editLock, then hands it to onAnyChange
 * and the per-key ChangeListeners inside onChangeCoroutineScope. addListener accepts only keys
 * found among the subclass's Prefs delegates unless validateKeys is off. migrateIfNeeded records
 * the version under a reserved key and runs migrationCallback asynchronously.
 */
package com.draviren.preferenceskt.typedpreferences

import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import delegates.Prefs

abstract class TypedPreferences(
    val version: Int,
    var trackChanges: Boolean = true,
    var saveDelayMillis: Int = 10,
    private val onChangeCoroutineScope: CoroutineScope = GlobalScope,
) {

    var strictMode = false

    abstract val preferences: SharedPreferences
    abstract val migrationCallback: ((SharedPreferences, oldVersion: Int?, newVersion: Int) -> Unit)?

    private var saveJob: Job? = null
    /**
     * Holds -1 while no batch is open; otherwise it is the wall-clock time of the batch's first
     * change.
     */
    private var firstChangeTime: Long = -1
    private val editLock = ReentrantLock(true)
    private val stateLock = ReentrantReadWriteLock(true)
    private val listenerLock = ReentrantReadWriteLock(true)

    /**
     * Maps a key to (isDefault, value). A later write to the same key replaces the value but keeps
     * the key's original position.
     */
    private val pendingChanges = linkedMapOf<String, Pair<Boolean, Any?>>()
    private var editor: SharedPreferences.Editor? = null
    private val keyListeners = linkedMapOf<String, MutableSet<ChangeListener>>()
    /**
     * Holds the hash of the last default-flagged value flushed per key, so an unchanged repeat can
     * be skipped.
     */
    private val lastHashes = linkedMapOf<String, Int>()
    private var persistJob: Job? = null
    /**
     * Reflects over every member property and keeps the delegates that are Prefs. Because it is
     * lazy, this runs on first use, after the subclass has been constructed.
     */
    private val persistDelegates by lazy {
        this::class.memberProperties.mapNotNull {
            it as? KProperty1<Any, *>
        }.mapNotNull {
            it.isAccessible = true
            it.getDelegate(this)
        }.filterIsInstance<Prefs<*>>()
    }
    private val persistKeys by lazy {
        persistDelegates.map { it.getPrefKey() }
    }
    private var notifyPut = { key: String, value: Any?, isDefault: Boolean ->
        recordChange(key, value, isDefault)
    }

    //Automatically detects whether the key belongs to the prefType or not.
    var validateKeys = true

    /**
     * With persistKeys ["a"], input {"a","x"} returns {"a"}. In strict mode the same input throws
     * and names "x".
     */
    fun filterKnownKeys(keys: Collection<String>): Set<String> {
        if (!validateKeys) return keys.toSet()
        val validKeys = keys.filter { it in persistKeys }.toSet()

        if (strictMode) {
            val invalidKeys = keys - validKeys
            if (invalidKeys.isNotEmpty())
                throw IllegalArgumentException("Preference with key ${invalidKeys.first()} isn't a part of ${this.javaClass.simpleName}.")
        }

        return validKeys
    }

    fun flushPendingChanges() {
        editLock.withLock {
            saveJob?.cancel()
            saveJob = null
            firstChangeTime = -1
            // The copy is taken before clearing so the launched coroutine never iterates a map
            // that later recordChange calls mutate.
            val readyChanges = pendingChanges.toMutableMap()
            pendingChanges.clear()
            onChangeCoroutineScope.launch {
                readyChanges.forEach { (key, value) ->
                    // Default-value writes only notify when the stored value's hash changed
                    if (!value.first || listenerLock.read { !(lastHashes.containsKey(key) && lastHashes[key]!! == value.second.hashCode()) }) {
                        onAnyChange?.invoke(key, value.second, value.first)
                        // Each listener gets the whole batch once per matching key, so a listener
                        // on two changed keys is called twice. Copying the set under the read lock
                        // lets detach run during callbacks.
                        stateLock.read { keyListeners[key]?.toList() }
                            ?.forEach {
                                if (!it.detached)
                                    it.onChange(readyChanges)
                            }
                    }
                    // The hash is stored only after notifying, so the next identical default write
                    // is suppressed.
                    if (value.first) listenerLock.write { lastHashes[key] = value.second.hashCode() }
                }
            }
        }
    }

    private fun recordChange(key: String, value: Any?, isDefault: Boolean) {
        if (!trackChanges) return
        editLock.withLock {
            pendingChanges[key] = (isDefault to value)

            // With saveDelayMillis 10, a first change at 1000 and another at 1012 gives 12 >= 10,
            // so the batch flushes now and the waiting job is cancelled. Re-entering editLock here
            // works because ReentrantLock is reentrant.
            if (saveDelayMillis <= 0 || firstChangeTime != -1L && System.currentTimeMillis() - firstChangeTime >= saveDelayMillis) {
                flushPendingChanges()
                return
            }

            // Only the first change of a batch starts the timer; later changes inside the window
            // join the same batch.
            if (firstChangeTime == -1L) {
                firstChangeTime = System.currentTimeMillis()

                saveJob = onChangeCoroutineScope.launch {
                    delay(saveDelayMillis.toLong())
                    flushPendingChanges()
                }
            }
        }
    }

    var onAnyChange: ((key: String, value: Any?, isDefault: Boolean) -> Unit)? = null

    /**
     * Every change reported this way is flagged isDefault = true.
     */
    private fun notifyChange(key: String, value: Any?) {
        notifyPut(key, value, true)
    }

    /**
     * Nested calls reuse the open editor, and only the outermost call applies or commits and then
     * releases it. The block receives notifyChange to report each put it makes.
     */
    fun edit(
        automaticPersistType: CommitMode = CommitMode.APPLY,
        edits: SharedPreferences.Editor.(it: (key: String, value: Any?) -> Unit) -> Unit
    ) {
        val existingEditor = editor != null
        if (!existingEditor) editor = preferences.edit()
        editor!!.apply {
            edits(this, ::notifyChange)
            if (!existingEditor) {
                if (automaticPersistType == CommitMode.APPLY)
                    apply()
                else
                    commit()
                editor = null
            }
        }
    }

    fun migrateIfNeeded() {
        // -1 means no version was ever stored; it is passed to the callback as null.
        val oldVersion = preferences.getInt("___typedpreferences_version", -1)
        if (oldVersion == version) return

        edit {
            putInt("___typedpreferences_version", version)
        }

        if (migrationCallback != null)
            // The new version is already written before the callback runs. The job clears itself
            // when finished and is cancelled by finalize.
            persistJob = onChangeCoroutineScope.launch {
                migrationCallback?.invoke(
                    this@TypedPreferences.preferences,
                    if (oldVersion == -1) null else oldVersion,
                    version
                )
                persistJob = null
            }
    }

    abstract inner class ChangeListener {
        internal var detached = false
        private val observers = linkedMapOf<Lifecycle, MutableList<LifecycleObserver>>()

        protected fun finalize() = detach()

        /**
         * detached is set first so that a flush already holding this listener in its copied list
         * still skips it.
         */
        fun detach() {
            detached = true
            removeListener(this)
            observers.forEach { (lifecycle, observers) ->
                observers.forEach { observer ->
                    lifecycle.removeObserver(observer)
                }
                observers.clear()
            }
            observers.clear()
        }

        abstract fun onChange(changes: Map<String, Pair<Boolean, Any?>>)
    }

    /**
     * Drops the listener from every key set and removes keys whose set becomes empty.
     */
    fun removeListener(listener: ChangeListener) {
        stateLock.write {
            val iter = keyListeners.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                entry.value.remove(listener)
                if (entry.value.isEmpty()) iter.remove()
            }
        }
    }

    fun createListener(listener: (listener: ChangeListener, changes: Map<String, Pair<Boolean, Any?>>) -> Unit) =
        object : ChangeListener() {
            override fun onChange(changes: Map<String, Pair<Boolean, Any?>>) {
                listener(this, changes)
            }
        }

    /**
     * Keys are filtered, or rejected in strict mode, before registration. The same listener is
     * returned.
     */
    fun addListener(keys: Set<String>, listener: ChangeListener): ChangeListener {
        val filterKeys = filterKnownKeys(keys)
        stateLock.write {
            filterKeys.forEach {
                keyListeners.getOrPut(it) { mutableSetOf() }.add(listener)
            }
        }
        return listener
    }

    /**
     * Cancels a running migration and drops all listeners and the global callback.
     */
    protected fun finalize() {
        persistJob?.cancel()
        stateLock.write {
            keyListeners.clear()
            onAnyChange = null
        }
    }

    enum class CommitMode {
        APPLY, COMMIT
    }
}
