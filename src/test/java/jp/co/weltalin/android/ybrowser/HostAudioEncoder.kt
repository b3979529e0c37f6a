package jp.co.weltalin.android.ybrowser

import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the voice SDK's native speech codec (`libyjvoice-audiocodec`), which can't be had on
 * this host: each frame is passed on as it was recorded, so the recognizer's requests reach the
 * speech stand-in (`stubs/standin/SpeechStandIn.kt`).
 */
@Implements(AudioEncoder::class)
class HostAudioEncoder {
    @Suppress("FunctionName", "UNUSED_PARAMETER")
    @Implementation
    fun AudioEncoder_create(codecName: String, sampleRate: Int, channels: Int, sampleBit: Int, param1: Int, param2: Int): Long = 1L

    @Suppress("FunctionName", "UNUSED_PARAMETER")
    @Implementation
    fun AudioEncoder_destroy(handle: Long): Int = 0

    @Suppress("FunctionName", "UNUSED_PARAMETER")
    @Implementation
    fun AudioEncoder_encode(handle: Long, dst: ByteBuffer, dstPosition: Int, dstLimit: Int, src: ByteBuffer, srcPosition: Int, srcLimit: Int): Int {
        val size = minOf(dstLimit - dstPosition, srcLimit - srcPosition)
        for (i in 0 until size) dst.put(dstPosition + i, src.get(srcPosition + i))
        return size
    }
}
