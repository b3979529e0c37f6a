/*
 * Binds a bookmark thumbnail bitmap to an ImageView, or the speed-dial drawable when the bitmap is
 * null.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.graphics.Bitmap
import android.widget.ImageView
import jp.co.weltalin.android.ybrowser.R

object BookmarkThumbnailBinder {
    @JvmStatic
    fun bind(bitmap: Bitmap?, image: ImageView) {
        // Clears tint and image left over from a reused view.
        image.clearColorFilter()
        image.setImageResource(0)
        if (bitmap != null) {
            image.setImageBitmap(bitmap)
        } else {
            image.setImageResource(R.drawable.ic_speeddial)
        }
    }
}
