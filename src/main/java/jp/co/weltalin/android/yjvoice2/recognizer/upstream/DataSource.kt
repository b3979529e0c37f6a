/*
 * Defines a closeable audio source: open and close only fire the onOpened and onClosed callbacks,
 * read copies audio into a ByteBuffer, and backward rewinds the read position.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import java.io.Closeable
import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

interface DataSource : Closeable {
    class Config constructor(val sampleRate: SampleRate = SampleRate.SampleRate16000,
                             val sampleBit: SampleBit = SampleBit.SampleBit16)

    var onOpened: () -> Unit
    var onClosed: () -> Unit
    val config: DataSource.Config

    fun open() : DataSource {
        onOpened()
        return this
    }

    // 音声データを受け取りbufferに書き込む
    fun read(dist: ByteBuffer, offset : Int, readLength: Int) : Int

    fun read(readLength: Int) : ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(readLength)
        val read = read(buffer, 0, readLength)
        // Rewinding and limiting to the returned count exposes only the bytes read; with 320
        // requested and 100 read, the buffer spans 0 to 100.
        buffer.position(0)
        buffer.limit(read)
        return buffer
    }

    // 読み込み位置をcount分戻す
    fun backward(count: Int)

    // データソースの状態確認
    fun verifyState()

    override fun close() = onClosed()
}
