/*
 * Iterates an array in order. Reading past the end undoes the index step and rethrows as
 * NoSuchElementException, so hasNext stays false.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** An iterator over an array. */
internal class ArrayIterator<T>(private val array: Array<out T>) : Iterator<T> {
    private var index: Int = 0
    override fun hasNext() = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
