/*
 * Wraps an AudioEncoder set up with "flac" and the sample rate. The instance's getCodec delegates
 * to the companion factory, so both report the same codec.
 */
package jp.co.weltalin.android.yjvoice2.internal.encoder

import java.nio.ByteBuffer

import jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder
import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

class FlacEncoder(private val encoder: AudioEncoder) : Encoder {

    companion object {
        val factory = object : EncoderFactory {
            // sampleBit and frameSize are ignored, and every call builds a new AudioEncoder.
            override fun create(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int): FlacEncoder {
                return FlacEncoder(sampleRate, sampleBit)
            }

            override fun getCodec() = Codec.Flac
        }
    }

    constructor(sampleRate: SampleRate, sampleBit: SampleBit)
            : this(AudioEncoder("flac", sampleRate.value))

    /**
     * The output buffer gets src.limit() bytes of capacity and is returned exactly as
     * AudioEncoder.encode leaves it, with no flip here.
     */
    override fun encode(src: ByteBuffer): ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(src.limit())
        encoder.encode(buffer, src)
        return buffer
    }

    override fun getCodec() = factory.getCodec()

    /**
     * Delegates to the wrapped AudioEncoder.
     */
    override fun release() {
        encoder.release()
    }
}
