/*
 * An LruCache of bitmaps whose capacity counts bytes: sizeOf returns rowBytes × height, so maxSize
 * is a byte budget. For example, a 100 × 100 bitmap with 4 bytes per pixel counts 40,000 toward
 * it.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import android.util.LruCache

class LruImageCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, bitmap: Bitmap): Int {
        ErrorLogger.debug("[LruImageCache] get item from Mem Cache")
        return bitmap.rowBytes * bitmap.height
    }

    /**
     * Null means the key is absent or was evicted.
     */
    fun getBitmap(key: String): Bitmap? = get(key)
}
