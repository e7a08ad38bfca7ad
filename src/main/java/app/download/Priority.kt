/*
 * Priorities are ordered by rank and print as their own class name.
 */
package app.download

sealed class Priority(val rank: Int) : Comparable<Priority> {
    final override fun compareTo(other: Priority): Int {
        return rank.compareTo(other.rank)
    }

    final override fun toString(): String {
        return this::class.simpleName!!
    }
}
