/*
 * Splits at most the first 120 bookmarks of a list into pages of 12 and supplies one grid fragment
 * per page to a ViewPager2. getItemCount delegates to pageCount, so the page count and the
 * per-page slicing share the same 12 and 120 limits. createFragment puts three values into each
 * fragment's arguments bundle: that page's slice of bookmarks, the parent folder id, and a flag
 * set only on the last page of a list longer than 120.
 */
package app.bookmarkfolder

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.weltalin.android.ybrowser.bfolder.BookmarkFolderGridFragment
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

class BookmarkFolderPagerAdapter(
    activity: FragmentActivity,
    private val parentFolderId: Long,
    private val bookmarkList: List<BookmarkItem>
) : FragmentStateAdapter(activity) {

    companion object {
        /**
         * The number of pages of 12 bookmarks needed to show at most 120 bookmarks of bookmarkList.
         */
        fun pageCount(bookmarkList: List<BookmarkItem>): Int {
            val pageSize = 12
            val displaySize = Math.min(bookmarkList.size, 120)
            // Example: 25 bookmarks give 25 / 12 = 2.08, which rounds up to 3 pages. 200 bookmarks
            // are capped at 120, giving 10 pages. An empty list gives 0 pages.
            val exactCount = displaySize.toDouble() / pageSize

            return Math.ceil(exactCount).toInt()
        }
    }

    private fun getPageBookmarks(position: Int): ArrayList<BookmarkItem> {
        // Page 2 covers indices 24 until 36. The loop stops early at the 120 cap or at the end of
        // the list, so the last page may hold fewer than 12 items.
        val start = position * 12
        val end = start + 12

        val result = ArrayList<BookmarkItem>()
        for (i in start until end) {
            if(i >= 120) break

            val item = bookmarkList.getOrNull(i) ?: break
            result.add(item)
        }

        return result
    }

    private fun hasMoreBookmarks(position: Int): Boolean {
        val isMoreBookmark = bookmarkList.size > 120
        // itemCount comes from pageCount, so for 130 bookmarks only position 9 gets the flag.
        val isLastPage = position == itemCount - 1

        return isMoreBookmark && isLastPage
    }

    override fun createFragment(position: Int): Fragment {
        return BookmarkFolderGridFragment().apply {
            arguments = bundleOf(
                Pair("bundle_key_bookmark_data_list", getPageBookmarks(position)),
                Pair("bundle_key_parent_folder_id", parentFolderId),
                Pair("bundle_key_has_more_bookmark", hasMoreBookmarks(position))
            )
        }
    }

    override fun getItemCount(): Int = pageCount(bookmarkList)
}
