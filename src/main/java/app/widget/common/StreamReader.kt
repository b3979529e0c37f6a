/*
 * Reads a whole InputStream as UTF-8 through an okio buffered source. If reading throws an
 * IOException, it logs the error and returns null, and it closes the stream in finally on every
 * path, logging any close failure.
 */
package app.widget.common

import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import okio.buffer
import okio.source
import java.io.IOException
import java.io.InputStream

/**
 * InputStreamからUTF-8文字列を受け取る。
 * このクラスでは、InputStreamをcloseする(当然例外時も)。
 */
class StreamReader(private val inputStream: InputStream) {
    fun readText(): String? {
        return try {
            inputStream.source().buffer().use {
                it.readUtf8()
            }
        } catch (e: IOException) {
            ErrorLogger.logError(e)
            null
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                ErrorLogger.logError(e)
            }
        }
    }
}
