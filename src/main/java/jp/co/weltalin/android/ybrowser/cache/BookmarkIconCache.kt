/*
 * Keeps launcher-ready bookmark icons in a memory LRU cache keyed by the bookmark id as a string.
 * On a hit, getBookmarkIcon returns the cached bitmap. On a miss, it loads the favicon from
 * BookmarkRepository, converts it with BookmarkShortcutIcons, caches the result and returns it.
 * Rejected or missing icons are not cached, so each call for such an id queries the repository
 * again.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.content.Context
import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.util.BookmarkShortcutIcons
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object BookmarkIconCache {
    /**
     * The budget is in bytes, because LruImageCache sizes entries by rowBytes × height: 600 × 2048
     * × 2 = 2,457,600 bytes.
     */
    private val imageCache = LruImageCache(600 * 2048 * 2)

    @JvmStatic
    fun getBookmarkIcon(context: Context, id: Long): Bitmap? {
        val applicationContext = context.applicationContext
        var bitmap = imageCache.getBitmap(id.toString())
        if (bitmap != null) {
            ErrorLogger.e("[BookmarkIconCache] image cache hit id=%s", id)
        } else {
            ErrorLogger.e("[BookmarkIconCache] image cache not found id=%s", id)
            bitmap = BookmarkRepository(context).getFavicon(id)
            if (bitmap == null) {
                return null
            }
            // Favicons narrower than 56 pixels return null and are not cached.
            if (bitmap.width < 56) {
                return null
            }
            // The launcher icon, not the raw favicon, is what gets cached and returned.
            bitmap = BookmarkShortcutIcons.createLauncherIcon(applicationContext, bitmap)
            if (bitmap == null) {
                return null
            }
            putImage(id, bitmap)
        }
        return bitmap
    }

    private fun putImage(num: Long, icon: Bitmap) {
        ErrorLogger.e("[BookmarkIconCache] put to image cache id=%s", num)
        imageCache.put(num.toString(), icon)
    }
}
