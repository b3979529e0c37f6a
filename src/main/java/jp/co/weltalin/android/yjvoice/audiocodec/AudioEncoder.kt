/*
 * Wraps a native audio encoder for speex or flac behind a Kotlin class. The constructor checks the
 * codec settings, then asks the native library for an encoder and keeps the returned handle.
 * encode passes both buffers' position and limit to native code and then narrows the destination
 * limit to the encoded bytes. release, or finalize on garbage collection, destroys the native
 * encoder and zeroes the handle. encode and release are synchronized on the instance, so they
 * never run at the same time.
 */
package jp.co.weltalin.android.yjvoice.audiocodec

import android.util.Log
import java.nio.ByteBuffer

class AudioEncoder(
    codecName: String = "speex",
    sampleRate: Int = 16000,
    channels: Int = 1
) {

    /**
     * Native encoder handle; 0 means no live encoder, both before a successful create and after
     * release.
     */
    private var handle = 0L

    companion object {
        /**
         * Runs once, when the class is first used; a load failure is only logged, so the later
         * native create call fails with UnsatisfiedLinkError instead.
         */
        init {
            try {
                System.loadLibrary("yjvoice-audiocodec-1.1.0")
            } catch (e: UnsatisfiedLinkError) {
                Log.e("AudioEncoder", e.toString())
            }
        }
    }

    init {
        val fxSampleBit = 16 // fixed
        val fxQuality = -1 // encode settings
        val fxComplexity = -1 // encode settings
        // flac accepts 8000 or 16000 Hz with 1 to 8 channels, speex the same rates with mono only;
        // for example flac at 44100 Hz, or speex with 2 channels, throws before any native call.
        when (codecName) {
            "flac" -> {
                if (sampleRate != 8000 && sampleRate != 16000) {
                    throw IllegalArgumentException("sampleRate: $sampleRate")
                }
                if (channels < 1 || 8 < channels) {
                    throw IllegalArgumentException("channels: $channels")
                }
            }
            "speex" -> {
                if (sampleRate != 8000 && sampleRate != 16000) {
                    throw IllegalArgumentException("sampleRate: $sampleRate")
                }
                if (channels != 1) {
                    throw IllegalArgumentException("channels: $channels")
                }
            }
            else -> {
                throw IllegalArgumentException("codecName: $codecName")
            }
        }
        // A zero handle from native create means failure, so construction throws and no object
        // with a dead handle is returned.
        handle =
            AudioEncoder_create(codecName, sampleRate, channels, fxSampleBit, fxQuality, fxComplexity)
        if (handle == 0L) {
            throw RuntimeException("AudioEncoder_create()")
        }
    }

    /**
     * Native code writes into dstData between its position and limit and returns the byte count;
     * for example position 0 and a result of 320 set the limit to 320, so the encoded data is
     * exactly position to limit; zero or negative results throw and leave dstData unchanged.
     */
    @Synchronized
    fun encode(dstData: ByteBuffer, srcData: ByteBuffer) {
        val encodeSize: Int =
            AudioEncoder_encode(handle, dstData, dstData.position(), dstData.limit(), srcData, srcData.position(), srcData.limit())
        if (encodeSize <= 0) {
            throw RuntimeException("AudioEncoder_encode(): return: $encodeSize")
        }
        dstData.limit(dstData.position() + encodeSize)
    }
    @Synchronized
    fun release() {
        AudioEncoder_destroy(handle)
        handle = 0L
    }

    /**
     * Lets garbage collection destroy an encoder that was never released; after an explicit
     * release it passes the zeroed handle.
     */
    protected fun finalize() = release()

    //region JNI method declaration
    private external fun AudioEncoder_create(
        _codecName: String, _sampleRate: Int, _channels: Int, _sampleBit: Int, _param1: Int, _param2: Int
    ): Long
    private external fun AudioEncoder_destroy(_handle: Long): Int
    private external fun AudioEncoder_encode(
        _handle: Long, _dstData: ByteBuffer, _dstPosition: Int, _dstLimit: Int, _srcData: ByteBuffer, _srcPosition: Int, _srcLimit: Int
    ): Int
    //endregion
}
