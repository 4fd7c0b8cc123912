package filter

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Keeps only the typed characters that [pattern] matches one by one.
 */
class PatternInputFilter(private val pattern: Pattern) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            // Each character is matched on its own, so the pattern must describe a single
            // character, e.g. [0-9a-f]. An empty result drops the whole insertion.
            if (pattern.matcher(source[i].toString()).matches()) kept.append(source[i])
        }
        // null keeps the input unchanged
        return if (kept.length == end - start) null else kept
    }
}
