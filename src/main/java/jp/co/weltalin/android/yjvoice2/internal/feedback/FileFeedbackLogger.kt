/*
 * Writes the appended raw bytes, unencoded, to a new timestamp-named .raw file inside dst on each
 * post instead of sending them. Append and post follow the same rewind, flip and clear cycle as
 * the network logger, and the buffer likewise holds at most size bytes between posts.
 */
package jp.co.weltalin.android.yjvoice2.internal.feedback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

internal class FileFeedbackLogger(
    private val dst: File,
    size: Int,
    private val buffer: ByteBuffer = ByteBuffer.allocateDirect(size)
) : FeedbackLogger {

    @Throws(IOException::class)
    private fun saveByteBufferToFile(file: File, name: String, buffer: ByteBuffer) {
        // The name differs only by millisecond time; FileOutputStream truncates an existing file
        // with the same name.
        val uri = File(file, "$name.raw")

        FileOutputStream(uri).use {
            it.channel.write(buffer)
        }
    }

    override fun append(src: ByteBuffer) {
        src.rewind()
        buffer.put(src)
    }

    @Throws(IOException::class)
    override fun post() {
        buffer.flip()
        saveByteBufferToFile(dst, "audio-${System.currentTimeMillis()}", buffer)
        buffer.clear()
    }
}
