/*
 * Builds an Encoder for a given sample rate, bit depth and frame size, and reports which codec it
 * produces.
 */
package jp.co.weltalin.android.yjvoice2.internal.encoder

import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

interface EncoderFactory {
    fun create(sampleRate: SampleRate, sampleBit: SampleBit, frameSize: Int): Encoder
    fun getCodec(): Codec
}
