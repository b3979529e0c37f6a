/*
 * Turns an image's EXIF orientation tag into a clockwise rotation angle in degrees, treating a
 * missing ExifInterface or a missing tag as no rotation.
 */
package jp.co.weltalin.android.ybrowser.util

import androidx.exifinterface.media.ExifInterface

class ExifOrientation(private val exifInfo: ExifInterface?) {
    private fun getExifInt(tag: String): Int {
        // -1 stands for both a null exifInfo and an absent tag; it matches no case below, so it
        // yields 0f.
        return exifInfo?.getAttributeInt(tag, -1) ?: -1
    }

    // 回転角度の取得
    fun getRotationDegrees(): Float {
        // Mirrored orientations map to the rotation they contain and the mirroring is dropped,
        // e.g. ORIENTATION_TRANSPOSE gives 90f.
        return when (getExifInt(ExifInterface.TAG_ORIENTATION)) {
            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90f
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180f
            ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270f
            else -> 0f
        }
    }

    companion object
}
