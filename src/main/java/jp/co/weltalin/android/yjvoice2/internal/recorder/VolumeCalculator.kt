/*
 * Returns the root mean square of the buffer's remaining bytes read as 16-bit samples in its byte
 * order: samples 3 and 4 give sqrt((9+16)/2) ≈ 3.54, and an empty buffer gives 0.
 */
package jp.co.weltalin.android.yjvoice2.internal.recorder

import java.nio.ByteBuffer
import kotlin.math.pow
import kotlin.math.sqrt

object VolumeCalculator {

    /**
     * ByteBufferから録音した音量を算出する
     * @param buffer 録音データ
     * @return 音量
     */
    fun calc(buffer: ByteBuffer): Double {
        val data = buffer.asShortBuffer()
        if (data.limit() == 0) { return 0.0 }
        var sum = 0.0
        for (idx in 0 until data.limit()) {
            sum += data[idx].toDouble().pow(2.0)
        }
        return sqrt(sum / data.limit())
    }
}
