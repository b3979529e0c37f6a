/*
 * Fixed-capacity circular byte buffer: put writes into poolBuffer and wraps to index 0 at the end,
 * while the single inner Reader reads through a read-only view that shares the bytes but keeps its
 * own position. unreadBufferSize counts bytes written but not yet read; put refuses data that
 * would exceed capacity in unread bytes, read returns at most that many, and seek moves the read
 * position inside a clamped range and adjusts the count. Changes to the shared count are made
 * while holding poolBuffer's lock.
 */
package jp.co.weltalin.android.yjvoice2.internal.recorder

import java.nio.BufferOverflowException
import java.nio.ByteBuffer
import kotlin.math.min

class RingBuffer private constructor(private val poolBuffer: ByteBuffer) {
    /**
     * Set once a put wraps; lets the reader seek back past index 0 into bytes written before the
     * wrap.
     */
    private var isCircled: Boolean = false
    /**
     * Kept within 0..capacity by put's checks; read and seek lower it, put raises it.
     */
    private var unreadBufferSize: Int = 0

    /**
     * Index where the next put stores its first byte.
     */
    val position: Int get() = poolBuffer.position()

    fun clear() {
        unreadBufferSize = 0
        poolBuffer.clear()
        reader.clear()
    }

    inner class Reader(
        private val poolBuffer: ByteBuffer
    ) {
        private val readBuffer = poolBuffer.asReadOnlyBuffer()
        val position: Int
            get() = readBuffer.position()

        /**
         * Returns the offsets, relative to the read position, that seek may reach. Example with
         * capacity 10, write 6, read 2, wrapped: -(2+4)..(6-2) = -6..4. With write 3 and read 7
         * (unread bytes wrap): -(7-3)..(3+3) = -4..6, where 6 lands on index 3 after wrapping.
         */
        internal fun readableRangeOf(
            readBuffer: ByteBuffer,
            poolBuffer: ByteBuffer,
            isCircled: Boolean,
            hasUnreadSize: Boolean
        ): IntRange =
            if (readBuffer.position().isBehind(poolBuffer.position(), hasUnreadSize)) {
                val before =
                    (if (isCircled) readBuffer.position() + poolBuffer.remaining() else readBuffer.position()).unaryMinus()
                val after = poolBuffer.position() - readBuffer.position()
                before..after
            } else {
                val before = (readBuffer.position() - poolBuffer.position()).unaryMinus()
                val after = readBuffer.remaining() + poolBuffer.position()
                before..after
            }

        /**
         * Equal positions mean the reader is behind only when nothing is unread; otherwise the
         * buffer is full.
         */
        private fun Int.isBehind(p1: Int, hasUnreadSize: Boolean) =
            if (this == p1) {
                !hasUnreadSize
            } else {
                this < p1
            }

        private fun absoluteOffsetOf(
            offset: Int,
            readBuffer: ByteBuffer,
            poolBuffer: ByteBuffer,
            isCircled: Boolean,
            hasUnreadSize: Boolean
        ): Int {
            val range = readableRangeOf(readBuffer, poolBuffer, isCircled, hasUnreadSize)
            val relativeOffset = when {
                offset < range.first -> range.first
                offset > range.last -> range.last
                else -> offset
            }
            // The clamped result may be negative or past capacity; seek wraps it.
            return relativeOffset + readBuffer.position()
        }

        internal fun clear() {
            readBuffer.clear()
            this@RingBuffer.isCircled = false
        }

        /**
         * Fills dest from its position with up to min(unread, dest.remaining) bytes and returns
         * that count. Dest's limit is narrowed to the data and its position restored, so the
         * caller can read dest directly.
         */
        fun read(dest: ByteBuffer): Int {
            if (unreadBufferSize <= 0) return 0
            synchronized(poolBuffer) {
                dest.limit(dest.position() + min(unreadBufferSize, dest.remaining()))
            }
            val readSize = dest.remaining()
            val position = readBuffer.position() + dest.remaining()

            dest.mark()
            // Wrapped read, e.g. capacity 10, read 8, size 5: bytes 8..9 first, then 0..2, leaving
            // the read position at 3.
            if (position > readBuffer.capacity()) {
                dest.put(readBuffer)
                readBuffer.position(0)
                readBuffer.limit(dest.remaining())
                dest.put(readBuffer)
            } else {
                readBuffer.limit(position)
                dest.put(readBuffer)
            }

            dest.reset()

            // Restores the full limit so later reads and range checks see the whole buffer.
            readBuffer.limit(readBuffer.capacity())
            synchronized(poolBuffer) {
                unreadBufferSize -= readSize
            }
            return readSize
        }

        /**
         * Example: capacity 10, read 7, write 3, 6 unread; seek(10) clamps to 6, giving absolute
         * 13, position 3 and 0 unread. A backward seek gives a negative delta, which raises the
         * unread count.
         */
        fun seek(i: Int) {
            synchronized(poolBuffer) {
                val absoluteOffset = absoluteOffsetOf(i, readBuffer, poolBuffer, isCircled, unreadBufferSize > 0)
                val delta = absoluteOffset - readBuffer.position()

                when {
                    absoluteOffset < 0 -> readBuffer.position(readBuffer.capacity() + absoluteOffset)
                    absoluteOffset > readBuffer.capacity() -> readBuffer.position(absoluteOffset - readBuffer.capacity())
                    else -> readBuffer.position(absoluteOffset)
                }
                unreadBufferSize -= delta
            }
        }
    }

    /**
     * Copies all of src and returns its size; src's position is restored afterwards. Empty src
     * returns 0; src larger than capacity throws BufferOverflowException; overrunning unread bytes
     * throws IndexOutOfBoundsException.
     */
    fun put(src: ByteBuffer): Int {
        if (src.limit() == src.position()) return 0
        if (poolBuffer.capacity() < src.remaining()) throw BufferOverflowException()
        if (unreadBufferSize + src.remaining() > poolBuffer.capacity()) throw IndexOutOfBoundsException()

        val putReadSize: Int = src.remaining().also { putReadSize ->
            when {
                // Uses >=, so filling exactly to the end leaves the write position at capacity
                // without wrapping.
                poolBuffer.remaining() >= src.remaining() -> {
                    synchronized(poolBuffer) {
                        src.mark()
                        poolBuffer.put(src)
                        unreadBufferSize += putReadSize
                        src.reset()
                    }
                }
                else -> {
                    // Split write, e.g. capacity 10, write 8, 5 bytes: 2 go to 8..9, 3 to 0..2,
                    // and the write position becomes 3.
                    val readLimit = src.limit()
                    src.limit(src.position() + poolBuffer.remaining())
                    synchronized(poolBuffer) {
                        src.mark()
                        poolBuffer.put(src)
                        poolBuffer.position(0)
                        src.limit(readLimit)
                        poolBuffer.put(src)
                        unreadBufferSize += putReadSize
                        src.reset()
                        isCircled = true
                    }
                }
            }
        }
        return putReadSize
    }

    /**
     * Declared after the other state so it is built once they are initialized; it shares
     * poolBuffer's contents and lock.
     */
    val reader = Reader(poolBuffer)

    companion object {
        fun allocateDirect(capacity: Int): RingBuffer {
            val buffer = ByteBuffer.allocateDirect(capacity)
            buffer.rewind()
            return allocateDirect(buffer)
        }

        // Wraps the given buffer as is: its position becomes the write position and its limit
        // bounds the first writes.
        internal fun allocateDirect(byteBuffer: ByteBuffer): RingBuffer =
            RingBuffer(byteBuffer)
    }
}
