/*
 * Serves an in-memory byte array as audio, copying at most maxLeadLength bytes per read from
 * readIndex and padding with zeros once the array is used up. read and setContents are
 * synchronized on the instance, so replacing the contents and resetting readIndex to 0 cannot
 * interleave with a read; backward moves readIndex back but never below 0.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import java.nio.ByteBuffer
import kotlin.math.min

class FileDataSource : DataSource {
    private var contents: ByteArray

    private val maxLeadLength: Int
    var readIndex: Int = 0

    override var onOpened: () -> Unit
    override var onClosed: () -> Unit
    override val config: DataSource.Config get() = DataSource.Config()

    @JvmOverloads
    constructor(contents: ByteArray, maxLeadLength: Int, onOpened: () -> Unit = {}, onClosed: () -> Unit = {}) {
        this.contents = contents
        this.maxLeadLength = maxLeadLength
        this.onOpened = onOpened
        this.onClosed = onClosed
    }

    @Synchronized
    override fun read(buffer: ByteBuffer, offset: Int, readLength: Int): Int {
        // Caps each read; with readLength 640 and maxLeadLength 320, at most 320 bytes are copied.
        val wantReadLength = min(readLength, maxLeadLength)
        val befAppendPosition = buffer.position()

        // 読み込み位置がファイルサイズを超えたら音無しを送り続ける
        if(readIndex >= contents.size) {
            // Past the end, this writes wantReadLength zero bytes, so callers keep receiving
            // silence.
            buffer.put(ByteArray(wantReadLength),0, wantReadLength)
            return wantReadLength
        }

        // データサイズ超えない
        if ((readIndex + wantReadLength) > contents.size) {
            val remain = contents.size - readIndex
            buffer.put(contents, readIndex, remain)
            readIndex += remain
        }
        else {
            buffer.put(contents, readIndex, wantReadLength)
            readIndex += wantReadLength
        }

        return buffer.position() - befAppendPosition
    }

    override fun backward(count: Int) {
        if (readIndex < count) {
            readIndex = 0
        }
        else {
            readIndex -= count
        }
    }

    override fun verifyState() {
    }

    @Synchronized
    fun setContents(contents: ByteArray) {
        this.contents = contents
        this.readIndex = 0
    }
}
