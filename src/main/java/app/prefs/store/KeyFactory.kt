/*
 * Builds typed Key objects that hold only a name; since Key equality and hashing use just the
 * name, booleanKey("a") and intKey("a") are equal and address the same entry.
 */
package app.prefs.store

  // TYPE SAFE KEY FACTORIES
  object KeyFactory {

    fun booleanKey(name: String) = AdDataKeys.Key<Boolean>(name)

    fun intKey(name: String) = AdDataKeys.Key<Int>(name)

    fun longKey(name: String) = AdDataKeys.Key<Long>(name)

    fun floatKey(name: String) = AdDataKeys.Key<Float>(name)

    fun doubleKey(name: String) = AdDataKeys.Key<Double>(name)

    fun stringKey(name: String) = AdDataKeys.Key<String>(name)

    fun stringSetKey(name: String) = AdDataKeys.Key<Set<String>>(name)

    fun byteArrayKey(name: String) = AdDataKeys.Key<ByteArray>(name)

}
