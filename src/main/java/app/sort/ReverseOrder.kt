/*
 * Compares comparables in descending order by swapping the operands. Its reversed form is
 * NaturalOrder.
 */
package app.sort

import java.util.Comparator

internal object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
