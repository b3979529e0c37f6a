package jp.co.weltalin.android.ybrowser.search_by_camera.image_cache

import android.graphics.Bitmap
import android.util.LruCache

class MemoryCache {
    private var memoryCache: LruCache<String, Bitmap>

    init {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()

        // Use 1/8th of the available memory for this memory cache.
        val cacheSize = maxMemory / 8
        // Integer division makes bitmaps under 1 KB count as 0 toward the limit.
        memoryCache = object: LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.byteCount / 1024
            }
        }
    }

    private fun getBitmapFromMemoryCache(imageId: String): Bitmap? {
        return memoryCache.get(imageId)
    }

    fun addBitmapToMemoryCache(imageId: String, bitmap: Bitmap?) {
        // An existing entry for the id is kept and the new bitmap is dropped. A null bitmap is
        // never stored.
        if (getBitmapFromMemoryCache(imageId) == null) {
            if (bitmap != null) {
                memoryCache.put(imageId, bitmap)
            }
        }
    }
}
