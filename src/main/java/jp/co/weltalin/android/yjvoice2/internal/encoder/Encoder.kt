/*
 * Turns raw audio buffers into a codec's bytes. getCodec names the codec and release frees the
 * encoder.
 */
package jp.co.weltalin.android.yjvoice2.internal.encoder

import java.nio.ByteBuffer

import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec

interface Encoder {

    fun getCodec(): Codec

    /**
     * 指定したByteBufferを変換します。
     *
     * @return 変換したByteBuffer。変換を適用できなかった場合には空のByteBuffer。
     */
    fun encode(src: ByteBuffer): ByteBuffer

    fun release()
}
