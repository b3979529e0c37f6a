/*
 * Receives volume levels for audio chunks.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.weltalin.android.yjvoice2.internal.recorder.VolumeCalculator

interface VolumeChangedListener {
    companion object {
        fun VolumeChangedListener.notifyVolumeChanged(src: ByteBuffer) {
            // order() changes the caller's buffer itself, and rewind() resets its position, so
            // VolumeCalculator measures the whole chunk even after it has been read.
            val b = src.order(ByteOrder.LITTLE_ENDIAN)
            b.rewind()
            onVolumeChanged(VolumeCalculator.calc(b))
        }
    }

    fun onVolumeChanged(volume: Double)
}
