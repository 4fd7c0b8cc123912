/*
 * Pair whose equality and hash depend only on first and the exact class; second can be reassigned
 * without affecting either.
 */
package ads.mediation

class MutablePair<A, B>(
    val first: A,
    var second: B
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MutablePair<*, *>
        if (first != other.first) return false
        return true
    }

    override fun hashCode(): Int {
        return first?.hashCode() ?: 0
    }
}
