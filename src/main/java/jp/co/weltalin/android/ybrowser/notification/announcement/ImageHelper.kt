/*
 * Declares an instance bitmap transform method and an empty companion object.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.graphics.Bitmap

class ImageHelper {

    fun transformBitmap(bitmap: Bitmap): Bitmap {
        throw NullPointerException()
    }

    companion object
}
