/*
 * Five-valued answer, with helpers to build YES or NO from a boolean and to parse a name
 * regardless of case.
 */
package app.dns

import java.util.Locale

enum class Answer {
    YES,
    NO,

    /**
     * Cannot be determined
     */
    UNKNOWN,
    LIKELY_YES,
    LIKELY_NO;

    companion object {
        fun fromBoolean(b: Boolean) = if (b) YES else NO
        fun parse(name: String) = Answer.valueOf(name.uppercase(Locale.ROOT))
    }
}
