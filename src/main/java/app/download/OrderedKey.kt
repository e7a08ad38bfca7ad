/*
 * Base for keys ordered by rank; compareTo delegates to compareWith, so the two always agree.
 */
package app.download

sealed class OrderedKey(val rank: Int) : Comparable<OrderedKey> {

    infix fun compareWith(other: OrderedKey): Int = rank.compareTo(other.rank)

    final override fun compareTo(other: OrderedKey): Int = compareWith(other)

    override fun toString(): String = this::class.simpleName!!
}
