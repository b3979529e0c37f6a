/*
 * Iterates a float array as primitive floats. Reading beyond the last element resets index to size
 * and throws NoSuchElementException rather than ArrayIndexOutOfBoundsException.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException
import kotlin.collections.FloatIterator

/** An iterator over an array of floats. */
internal class FloatArrayIterator(private val array: FloatArray) : FloatIterator() {

    private var index: Int = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextFloat(): Float {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
