package jp.co.weltalin.android.ybrowser.search_by_camera.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * Reads the picture another app shared with the camera search; null when there is none or it
 * cannot be read.
 */
object SharingImageDecoder {
    operator fun invoke(context: Context, uri: Uri?): Bitmap? {
        uri ?: return null
        return try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            ErrorLogger.log(e)
            null
        }
    }
}
