package jp.co.weltalin.android.ybrowser

import android.graphics.Bitmap
import app.bookmark.BookmarkUpdater

/**
 * Saves the favicon bitmap to the bookmark with the given id.
 * Failures are ignored.
 */
internal fun saveBookmarkFavicon(
    activity: YBrowserBrowserMainActivity,
    bookmarkId: Long,
    favicon: Bitmap
) {
    // Catching Throwable, Errors included, keeps any failure in saving from reaching the caller.
    try {
        BookmarkUpdater(activity).updateFavicon(bookmarkId, favicon)
    } catch (e: Throwable) {
        // Ignored.
    }
}
