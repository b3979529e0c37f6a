/*
 * Compares comparables in ascending order using their own compareTo. Its reversed form is
 * ReverseOrder.
 */
package app.sort

import java.util.Comparator

internal object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
