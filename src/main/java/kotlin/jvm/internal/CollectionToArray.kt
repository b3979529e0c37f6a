/*
 * Copies a collection's elements into an array, following the iterator rather than trusting size,
 * so a collection that changes size during the copy still comes out exact. The array grows by
 * about half when more elements turn up and is trimmed when fewer arrive. The first form builds a
 * new Any array. The second fills the caller's array when the elements fit and sets the slot after
 * the last element to null. Otherwise it allocates a new array of the same component type.
 */
package kotlin.jvm.internal

private val EMPTY = arrayOfNulls<Any>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // size was not enough for iterator, grow and continue
                    var newSize = next * 3 + 1 ushr 1
                    if (newSize <= next) {
                        newSize = 2147483645
                        if (next >= 2147483645) throw OutOfMemoryError()
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    return result.copyOf(next)
                }
                i = next
            }
        }
    }
    return EMPTY
}

fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            var result: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // size was not enough for iterator, grow and continue
                    var newSize = next * 3 + 1 ushr 1
                    if (newSize <= next) {
                        newSize = 2147483645
                        if (next >= 2147483645) throw OutOfMemoryError()
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // When the caller's array was filled, the slot after the last element is set
                    // to null. That slot exists because next is less than result.size in this
                    // branch.
                    if (result === array) {
                        array[next] = null // null-terminate
                        return array
                    }
                    // if already copied result into new array --
                    // copy just trimmed, so no need to null-terminate
                    return result.copyOf(next)
                }
                i = next
            }
        }
        if (array.isNotEmpty()) {
            array[0] = null
        }
    }
    return array
}
