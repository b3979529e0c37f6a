/*
 * Reads a whole InputStream into memory, either as bytes or as UTF-8 text. Both methods close the
 * stream, and both return null for a null stream or, after logging, for an IOException.
 */
package jp.co.weltalin.android.ybrowser.util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import okio.buffer
import okio.source

object StreamUtils {

    /**
     * ストリームを一括で読み込む
     */
    @JvmStatic
    fun readAllBytes(inputStream: InputStream?): ByteArrayOutputStream? {
        inputStream ?: return null
        // Nullable so that an IOException discards bytes already read. The loop breaks right after
        // setting it to null, so the !! is never reached with null.
        var output: ByteArrayOutputStream? = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        inputStream.use {
            while (true) {
                try {
                    val len = inputStream.read(buffer)
                    if (len > -1) {
                        output!!.write(buffer, 0, len)
                    } else {
                        break
                    }
                } catch (e: IOException) {
                    ErrorLogger.d(e)
                    output = null
                    break
                }
            }
            output?.flush()
        }

        return output
    }

    /**
     * テキストを一括で読み込んで文字列化する
     */
    fun readAsString(inputStream: InputStream?): String? {
        inputStream ?: return null
        var result: String? = null
        inputStream.use {
            try {
                // okio reads the rest in one call; an empty stream yields "" rather than null.
                result = inputStream.source().buffer().readUtf8()
            } catch (e: IOException) {
                ErrorLogger.d(e)
                result = null
            }
        }

        return result
    }
}
