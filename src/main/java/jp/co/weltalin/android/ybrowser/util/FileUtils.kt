/*
 * Stateless file helpers for base64 decoding, recursive deletion, extension and MIME lookup, size
 * formatting, content URIs and stream copying; the @JvmStatic members are also callable from Java.
 * Lookups return null, the caller's default or Uri.EMPTY instead of throwing, while
 * copyStreamToFile lets I/O errors reach the caller.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale

object FileUtils {
    /**
     * Returns null instead of throwing when the input is not valid base64.
     */
    fun decodeBase64(encodedString: String): ByteArray? {
        return try {
            Base64.decode(encodedString, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Deletes a directory's files and subdirectories before the directory itself. A missing path
     * counts as success, while a null path, a plain file or an unreadable listing returns false.
     * It stops at the first failed delete, and anything already removed stays gone.
     */
    fun deleteRecursively(dirPath: String?): Boolean {
        if (dirPath == null) {
            return false
        }

        val dir = File(dirPath)
        if (!dir.exists()) {
            return true
        }

        if (!dir.isDirectory) {
            return false
        }

        val fileNames = dir.list()
        if (fileNames == null) {
            return false
        }

        for (fileName in fileNames) {
            val file = File(dir.absolutePath, fileName)
            if (file.isFile && !file.delete()) {
                return false
            } else if (file.isDirectory && !deleteRecursively(file.absolutePath)) {
                return false
            }
        }

        // Runs only after all children are removed, since a directory must be empty to be deleted.
        return dir.delete()
    }

    @JvmStatic
    fun getAppDataDir(context: Context): String {
        return Environment.getExternalStorageDirectory().toString() +
            "/data/" + context.packageName
    }

    @JvmStatic
    fun getFileExtension(fileName: String?): String? {
        if (fileName.isNullOrEmpty()) {
            return null
        }
        // Uses the last dot, so "a.tar.gz" gives "gz", "name." gives an empty string and a name
        // with no dot gives null.
        val index = fileName.lastIndexOf(".")
        return if (index >= 0) {
            fileName.substring(index + 1)
        } else {
            null
        }
    }

    fun getMimeTypeFromUrl(url: String?, defaultMimeType: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url) ?: return defaultMimeType
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: defaultMimeType
    }

    fun getMimeType(fileName: String?) = getMimeTypeOrDefault(fileName, "*/*")

    fun getMimeTypeOrDefault(fileName: String?, defaultMimeType: String): String {
        val extension = getFileExtension(fileName)
        if (extension.isNullOrEmpty()) {
            return defaultMimeType
        }
        // Lowercased so that "PNG" and "png" resolve the same way.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
        return if (mimeType.isNullOrEmpty()) {
            defaultMimeType
        } else {
            mimeType
        }
    }

    /**
     * Each tier divides by 1024 per step, uses 1024.05 as the last divisor and prints one decimal.
     * For example, 2048 becomes 2048 / 1024.05 ≈ 1.9999, shown as "2.0 KB", while 500 stays "500
     * B".
     */
    fun formatFileSize(size: Long): String = when {
        size < 1024L -> String.format(Locale.JAPANESE, "%d B", size)
        size < 1024L * 1024L -> String.format(Locale.JAPANESE, "%.1f KB", size / 1024.05)
        size < 1024L * 1024L * 1024L -> String.format(Locale.JAPANESE, "%.1f MB", size / 1024L / 1024.05)
        size < 1024L * 1024L * 1024L * 1024L -> String.format(Locale.JAPANESE, "%.1f GB", size / 1024L / 1024L / 1024.05)
        else -> String.format(Locale.JAPANESE, "%.1f TB", size / 1024L / 1024L / 1024L / 1024.05)
    }

    fun getFileUri(context: Context, file: File): Uri {
        return try {
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // paths; that case becomes Uri.EMPTY here.
            FileProvider.getUriForFile(
                context,
                "jp.co.weltalin.android.ybrowser.fileprovider",
                file
            )
        } catch (e: IllegalArgumentException) {
            Uri.EMPTY
        }
    }

    @JvmStatic
    fun copyStreamToFile(path: String?, stream: InputStream?) {
        // A null path or a null stream makes this a silent no-op.
        path ?: return
        stream ?: return

        val file = File(path)
        val parent = file.parentFile

        if (parent != null) {
            if (!parent.exists()) {
                parent.mkdirs()
            }
        }

        // An I/O exception reaches the caller, so a copy that did not finish is not taken as done.
        // use closes both streams, including the input stream the caller passed in.
        stream.use { input ->
            FileOutputStream(file).use { output ->
                val buf = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while (true) {
                    val len = input.read(buf)
                    if (len < 0) {
                        break
                    }
                    output.write(buf, 0, len)
                    output.flush()
                }
            }
        }
    }
}
