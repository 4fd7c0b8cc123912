/*
 * Rebuilds MapPreferences from text written by serialize. A regex matches each {key:value} pair,
 * list-shaped values become string sets, and every other value stays a raw string for the typed
 * getters to parse.
 */
package app.prefs.memory

fun MapPreferences.Companion.deserialize(
    serialized: String,
    onChange: ((Map<String, Any?>) -> Unit)?
): MapPreferences {
    val listRegex = "\\[(?:\".*\",?)*]".toRegex()
    val stringRegex = "\"(.*?)\"".toRegex()
    return MapPreferences(
        "\\{(\\w+):(.+?)\\}".toRegex()
            .findAll(serialized)
            .map { it.groupValues[1] to it.groupValues[2] }
            .associateTo(mutableMapOf()) { (key, value) ->
                key to if (value.matches(listRegex)) stringRegex.findAll(value).map { it.groupValues[1] }
                    .toMutableSet()
                else value
            },
        onChange,
        // Values may be stored sets or still in their serialized list form
        { data, key ->
            val value = data[key]
            // A value that is neither a set nor a quoted list, such as "5", gives null, so the
            // caller's default applies.
            when {
                value == null -> null
                value is Set<*> -> value.toMutableSet()
                value.toString().matches(listRegex) ->
                    stringRegex.findAll(value.toString()).map { it.groupValues[1] }.toMutableSet()
                else -> null
            }
        }
    )
}
