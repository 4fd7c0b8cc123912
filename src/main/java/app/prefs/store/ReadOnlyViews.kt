/*
 * Read-only wrappers; the set is copied first, so later source changes don't show.
 */
package app.prefs.store

import java.util.Collections

fun <T : Any> unmodifiableSet2(set: Set<T>): Set<T> =
    Collections.unmodifiableSet(set.toSet())

/**
 * Unlike the set, the map is wrapped as a view, so changes to the source map still show through.
 */
fun <K : Any, V : Any> unmodifiableMap2(map: Map<K, V>): Map<K, V> =
    Collections.unmodifiableMap(map)
