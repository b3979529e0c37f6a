/*
 * Passes PCM through as one shared instance. The factory returns this same object whatever format
 * it is given, and release has nothing to free.
 */
package jp.co.weltalin.android.yjvoice2.internal.encoder

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

object RawEncoder : Encoder {

    val factory = object : EncoderFactory {
        override fun create(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int) = RawEncoder

        override fun getCodec() = Codec.Lpcm
    }

    /**
     * ByteBuffer.order changes src itself and returns it, so no bytes are copied.
     */
    override fun encode(src: ByteBuffer): ByteBuffer {
        return src.order(ByteOrder.LITTLE_ENDIAN)
    }

    override fun getCodec() = factory.getCodec()

    override fun release() {
        // no-op
    }
}
