/*
 * Adapts ImageHelper.transformBitmap to a Kotlin function type and returns the bitmap it produces.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.graphics.Bitmap

/** IconLoader.requestIcon内のラムダ2 */
internal class IconTransformFunction(private val iconLoader: ImageHelper) : Function1<Bitmap, Bitmap> {
    override fun invoke(it: Bitmap): Bitmap {
        return iconLoader.transformBitmap(it)
    }
}
