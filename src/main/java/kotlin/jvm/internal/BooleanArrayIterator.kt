/*
 * Iterates a boolean array without boxing. A read past the end restores index before throwing
 * NoSuchElementException, so the iterator stays at the end and hasNext keeps returning false.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException
import kotlin.collections.BooleanIterator

/** An iterator over an array of booleans. */
internal class BooleanArrayIterator(private val array: BooleanArray) : BooleanIterator() {

    private var index: Int = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextBoolean(): Boolean {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
