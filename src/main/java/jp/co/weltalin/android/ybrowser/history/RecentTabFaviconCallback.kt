/*
 * Acts as a bitmap callback that binds each received bitmap into a recent-tab view holder's
 * favicon ImageView through BookmarkThumbnailBinder.
 */
package jp.co.weltalin.android.ybrowser.history

import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkThumbnailBinder

private class RecentTabFaviconCallback(private val holder: RecentTabHistoryViewHolder): Function1<Bitmap, Unit>
{
    override fun invoke(bitmap: Bitmap)
    {
        BookmarkThumbnailBinder.bind(bitmap, holder.getFavicon())
    }
}
