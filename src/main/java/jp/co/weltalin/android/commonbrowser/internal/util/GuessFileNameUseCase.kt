/*
 * Builds a download file name with Android's URLUtil guess. Guesses longer than 20 characters are
 * replaced by their MD5 hex digest, keeping the part from the first dot on.
 */
package jp.co.weltalin.android.commonbrowser.internal.util

import android.webkit.URLUtil
import java.security.MessageDigest

object GuessFileNameUseCase {

    /**
     * Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
     */
    private fun hex(bytes: ByteArray): String {
        return bytes.joinToString("") {
            "%02x".format(it)
        }
    }

    @JvmStatic
    fun guessFileName(url: String, contentDisposition: String?, mimeType: String?): String {
        val suggestedFileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        if (suggestedFileName.length <= 20) return suggestedFileName
        val md5 = hex(MessageDigest.getInstance("MD5").digest(suggestedFileName.toByteArray()))
        // The first dot is used, so "averyverylongarchivename.tar.gz" becomes the digest plus
        // ".tar.gz".
        val extensionIndex = suggestedFileName.indexOf(".")
        if (extensionIndex == -1) return md5
        val extension = suggestedFileName.substring(extensionIndex)
        return md5 + extension
    }
}
