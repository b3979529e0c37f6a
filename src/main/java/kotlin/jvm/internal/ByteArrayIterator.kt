/*
 * Iterates a byte array as primitive bytes. Calling nextByte past the end rolls index back to size
 * and throws NoSuchElementException instead of an array index error.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException
import kotlin.collections.ByteIterator

/** An iterator over an array of bytes. */
internal class ByteArrayIterator(private val array: ByteArray) : ByteIterator() {

    private var index: Int = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextByte(): Byte {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
