/*
 * Holds the bytes that do not fill a frame between calls, so every non-empty buffer returned spans
 * whole frames.
 */
package jp.co.weltalin.android.yjvoice2.internal.encoder

import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Cuts incoming data to whole multiples of [frameSize], keeping the leftover bytes
 * to be prepended to the next call.
 */
class BufferRounder(private val frameSize: Int) {
    /**
     * Carry-over from earlier calls. Its position counts the stored bytes and stays below
     * frameSize.
     */
    private val fraction: ByteBuffer = ByteBuffer.allocateDirect(frameSize)

    fun round(buff: ByteBuffer): ByteBuffer {
        // Nothing is carried over and the input is already aligned, so the caller's buffer is
        // returned untouched.
        if (fraction.position() == 0 && buff.remaining() % frameSize == 0) {
            return buff
        }

        // The input is too small to complete a frame, so all of it is stored and an empty buffer
        // is returned.
        if (fraction.position() + buff.remaining() < frameSize) {
            fraction.put(buff)
            return ByteBuffer.allocateDirect(0)
        }

        // With frameSize 4, 1 carried byte and 10 new bytes give remaining 3 and an 8-byte output:
        // the 1 old byte plus 7 new ones.
        val remaining = (fraction.position() + buff.remaining()) % frameSize
        val out = ByteBuffer.allocateDirect(fraction.position() + (buff.remaining() - remaining))
        fraction.flip()
        out.put(fraction)

        // After the carried bytes are copied, out.remaining() is the number of new bytes that
        // still fit, so the limit is narrowed to copy exactly that many.
        buff.limit(buff.position() + out.remaining())
        out.put(buff)
        out.position(0)

        // The tail that cannot fill a frame becomes the new carry-over.
        buff.limit(buff.position() + remaining)
        fraction.clear()
        fraction.put(buff)

        return out
    }
}
