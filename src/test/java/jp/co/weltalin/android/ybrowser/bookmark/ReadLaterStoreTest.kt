/*
 * Exercises YBrowserReadLaterData against an in-memory SQLite database. createTable builds the
 * table, save inserts a page or updates it, queryAll lists pages in a chosen sort and order, and
 * count gives the row total. queryAll leaves out pages with an empty HTML path while count
 * includes them, so the first test sees three rows but only two listed.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.database.sqlite.SQLiteDatabase
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReadLaterStoreTest {

    /**
     * Every page gets the same image dimensions, and its URL and image path come from its title.
     */
    private fun page(title: String, html: String) =
        YBrowserReadLaterData("https://example.jp/$title", title, html, YBrowserReadLaterImage(10, 20, 5, 4, "/img/$title"))

    @Test
    fun savedPagesAreListedInTheChosenOrder() {
        // A null path gives a database that lives only in memory for this test. The table must be
        // created before any save.
        val db = SQLiteDatabase.create(null)
        YBrowserReadLaterData.createTable(db)
        assertTrue(page("beta", "/html/beta").save(db))
        assertTrue(page("alpha", "/html/alpha").save(db))
        // A page whose HTML was not stored is kept but not listed.
        assertTrue(page("gamma", "").save(db))

        val byTitle = YBrowserReadLaterData.queryAll(SortReadLaterAdapter.SortType.ALPHABETICAL, SortReadLaterAdapter.OrderType.LEFT, db)
        assertEquals(listOf("alpha", "beta"), byTitle.map { it.title })
        // count includes gamma, the page with no HTML, which queryAll left out of the list above.
        assertEquals(3, YBrowserReadLaterData.count(db))

        // A page read back from the table is updated in place, not added again.
        val alpha = byTitle.first()
        alpha.title = "alpha 2"
        // The title changes but the row count stays 3, so saving a page read back from the table
        // targets the row it came from.
        assertTrue(alpha.save(db))
        assertEquals(3, YBrowserReadLaterData.count(db))
        // With RIGHT the alphabetical order runs the other way, so beta now comes before alpha 2.
        assertEquals(listOf("beta", "alpha 2"),
            YBrowserReadLaterData.queryAll(SortReadLaterAdapter.SortType.ALPHABETICAL, SortReadLaterAdapter.OrderType.RIGHT, db).map { it.title })
        // Without a URL nothing is written.
        assertFalse(YBrowserReadLaterData("", "none", "/html/none", YBrowserReadLaterImage(path = "/img/none")).save(db))
    }

    @Test
    fun aNewPageSavedTwiceIsStoredOnce() {
        val db = SQLiteDatabase.create(null)
        YBrowserReadLaterData.createTable(db)
        val delta = page("delta", "/html/delta")
        assertTrue(delta.save(db))
        // Saving the same new object a second time succeeds but adds no second row, so the count
        // stays 1.
        assertTrue(delta.save(db))
        assertEquals(1, YBrowserReadLaterData.count(db))
    }
}
