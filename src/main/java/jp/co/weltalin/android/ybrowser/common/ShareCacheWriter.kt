package jp.co.weltalin.android.ybrowser.common

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.IOException

/**
 * Writes a file to share into the app's cache directory (served by the app's FileProvider); a
 * file of the same name is overwritten.
 */
object ShareCacheWriter {

    @Throws(IOException::class)
    fun writeTextToCache(context: Context, text: String, fileName: String): File =
        File(context.cacheDir, fileName).apply { writeText(text) }

    /** Saves the bitmap as PNG; null when it is null or cannot be written. */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap?, fileName: String): File? {
        if (bitmap == null) return null
        return runCatching {
            File(context.cacheDir, fileName).apply {
                outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }.getOrNull()
    }
}
