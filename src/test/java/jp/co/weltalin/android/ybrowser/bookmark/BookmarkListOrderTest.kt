/*
 * Checks that the created-date descending order puts section headers into a bookmark list, that
 * removing them gives back the bookmarks in their order, and that the priority order returns the
 * list unchanged.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookmarkListOrderTest {

    private fun bookmark(id: Long, created: Long) =
        BookmarkItem.Builder(id, "page $id", "https://example.jp/$id", 0L).setDateCreated(created).build()

    @Test
    fun listByDateAddedGetsOneHeaderPerDay() {
        val day = 24L * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        val items = listOf(bookmark(1, now), bookmark(2, now), bookmark(3, now - 40 * day))

        val shown = SortOrderType.CREATED_DESC.insertSectionHeaderToList(items)

        // isSpecial marks header rows. Bookmarks 1 and 2, both made now, share one header, and
        // bookmark 3, forty days older, gets its own, so the five rows read header, 1, 2, header,
        // 3.
        assertEquals(listOf(true, false, false, true, false), shown.map { it.isSpecial() })
        assertEquals(listOf(1L, 2L, 3L), SortOrderType.CREATED_DESC.removeSectionHeaderFromList(shown).map { it.id })
        // The folder order keeps the list as it is.
        assertEquals(items, SortOrderType.PRIORITY.insertSectionHeaderToList(items))
    }
}
