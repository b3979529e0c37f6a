/*
 * Each call runs the input through a BufferRounder to get whole frames, splits them into frameSize
 * chunks and encodes each chunk with the speex AudioEncoder. The encoded chunks are then
 * concatenated into one output buffer. Leftover bytes stay in the rounder until later input
 * completes a frame.
 */
package jp.co.weltalin.android.yjvoice2.internal.encoder

import java.nio.Buffer
import java.nio.ByteBuffer

import jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder
import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

internal class SpeexEncoder(
    private val encoder: AudioEncoder,
    private val frameSize: Int,
    private val bufferRounder: BufferRounder
) : Encoder {
    companion object {
        val factory = object : EncoderFactory {
            override fun create(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int): SpeexEncoder {
                return SpeexEncoder(sampleRate, sampleBit, frameSize)
            }

            override fun getCodec() = Codec.Speex
        }

        // Splits the remaining data into frames of at most frameSize bytes; data's position is restored afterwards.
        internal fun chunked(data: ByteBuffer, frameSize: Int): List<ByteBuffer> {
            val result = mutableListOf<ByteBuffer>()
            // mark and reset restore the position, so the caller can still read remaining() after
            // chunking.
            data.mark()

            while (data.hasRemaining()) {
                val buf = ByteBuffer.allocateDirect(frameSize)
                val limit = data.limit()
                // Narrowing the limit makes put copy only one chunk. For example, 700 bytes with
                // frameSize 320 give chunks of 320, 320 and 60 bytes.
                data.limit(data.position() + Math.min(frameSize, data.remaining()))
                buf.put(data).flip()

                result += buf
                data.limit(limit)
            }

            data.reset()
            return result
        }
    }

    constructor(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int) : this(
        AudioEncoder("speex", sampleRate.value),
        frameSize,
        BufferRounder(frameSize)
    )

    override fun encode(src: ByteBuffer): ByteBuffer {
        val targetBuffer = bufferRounder.round(src)
        // The buffer is empty while the rounder is still collecting a partial frame.
        if (targetBuffer.remaining() == 0) {
            return targetBuffer
        }

        // The rounder returns only whole frames, so every chunk here is full.
        val frames = chunked(targetBuffer, frameSize)
        var output = ByteBuffer.allocateDirect(targetBuffer.remaining())

        frames.forEach {
            // Each chunk gets its own output buffer, sized to the chunk's length.
            val frame = ByteBuffer.allocateDirect(it.limit())
            encoder.encode(frame, it)
            output = output.put(frame)
        }
        // The flip lets the caller read from the start up to the last byte written.
        output.flip()

        return output
    }

    override fun getCodec() = factory.getCodec()

    override fun release() {
        encoder.release()
    }
}
