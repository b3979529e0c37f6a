package kotlin.jvm.internal

import kotlin.collections.BooleanIterator
import kotlin.collections.ByteIterator
import kotlin.collections.CharIterator
import kotlin.collections.DoubleIterator
import kotlin.collections.FloatIterator
import kotlin.collections.IntIterator
import kotlin.collections.LongIterator
import kotlin.collections.ShortIterator

/** An iterator over an array of bytes. */
public fun iterator(array: ByteArray): ByteIterator = ByteArrayIterator(array)

/** An iterator over an array of shorts. */
public fun iterator(array: ShortArray): ShortIterator = ShortArrayIterator(array)

/** An iterator over an array of chars. */
public fun iterator(array: CharArray): CharIterator = CharArrayIterator(array)

/** An iterator over an array of ints. */
public fun iterator(array: IntArray): IntIterator = IntArrayIterator(array)

/** An iterator over an array of booleans. */
public fun iterator(array: BooleanArray): BooleanIterator = BooleanArrayIterator(array)

/** An iterator over an array of longs. */
public fun iterator(array: LongArray): LongIterator = LongArrayIterator(array)

/** An iterator over an array of floats. */
public fun iterator(array: FloatArray): FloatIterator = FloatArrayIterator(array)

/** An iterator over an array of doubles. */
public fun iterator(array: DoubleArray): DoubleIterator = DoubleArrayIterator(array)
