/*
 * Queries the bookmark and history content providers through the content resolver, with a
 * different calling package for each query. Each helper registers its provider under the authority
 * of its URI and sets the calling package on the provider's shadow, so a test must call the helper
 * before it queries. The tests cover a list query filtered by URL, a by-id URI with its item MIME
 * type, and how each provider answers an unknown caller or a known package whose signature is set
 * by the test.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.YBrowserHistoriesProvider
import jp.co.weltalin.android.ybrowser.YBrowserProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Other apps read bookmarks and history through the two providers the manifest names. */
@RunWith(RobolectricTestRunner::class)
class BookmarkProvidersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val bookmarks = Uri.parse("content://jp.co.weltalin.android.ybrowser.bookmark/bookmarks")
    private val histories = Uri.parse("content://jp.co.weltalin.android.ybrowser.protect/histories")

    /**
     * Registers YBrowserProvider under the bookmarks authority and makes it report caller as the
     * calling package. Queries on that authority are routed to this instance.
     */
    private fun bookmarkProvider(caller: String) =
        Robolectric.setupContentProvider(YBrowserProvider::class.java, bookmarks.authority).also { shadowOf(it).setCallingPackage(caller) }

    /**
     * Does the same as bookmarkProvider for the history provider, under the histories authority.
     */
    private fun historyProvider(caller: String) =
        Robolectric.setupContentProvider(YBrowserHistoriesProvider::class.java, histories.authority).also { shadowOf(it).setCallingPackage(caller) }

    @Test
    fun theAppReadsItsBookmarksListAndOneBookmarkById() {
        val id = BookmarkManager.getInstance(context).addBookmark("Tea museum", "https://museum.example.jp/", null, 0)
        // The app's own package is the caller here, and the queries below expect rows back.
        bookmarkProvider(context.packageName)

        // Collects the title column of every row. generateSequence stops at the first null, which
        // comes once moveToNext returns false, and use closes the cursor afterwards.
        val titles = context.contentResolver.query(bookmarks, arrayOf("title"), "url = ?", arrayOf("https://museum.example.jp/"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf("Tea museum"), titles)
        // The id appended as the last path segment names one bookmark. The selection repeats the
        // same id, and exactly one row must come back.
        context.contentResolver.query(Uri.withAppendedPath(bookmarks, "$id"), arrayOf("_id"), "_id = ?", arrayOf("$id"), null)!!
            .use { assertEquals(1, it.count) }
        assertEquals("vnd.android.cursor.item/bookmarks", context.contentResolver.getType(Uri.withAppendedPath(bookmarks, "$id")))
    }

    @Test
    fun oneBookmarkByIdGivesOnlyThatBookmark() {
        BookmarkManager.getInstance(context).addBookmark("Tea museum", "https://museum.example.jp/", null, 0)
        val id = BookmarkManager.getInstance(context).addBookmark("Rail museum", "https://rail.example.jp/", null, 0)
        bookmarkProvider(context.packageName)

        // No selection is given, so the id in the URI alone must narrow the result to the second
        // bookmark. The first bookmark, added above, must not appear.
        val titles = context.contentResolver.query(Uri.withAppendedPath(bookmarks, "$id"), arrayOf("title"), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf("Rail museum"), titles)
    }

    @Test
    fun anUnknownOrForeignSignedCallerIsRefused() {
        // A visit is recorded first, so a null cursor below cannot be put down to an empty
        // history.
        BrowsingHistoryManager.getInstance(context).recordVisit(context, "https://secret.example.jp/", "Secret", true)
        // Installs a package with one signature set by the test. This makes the second caller
        // below a known package, while the first caller is not installed at all.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.reader"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("0102030405"))
        })

        bookmarkProvider("com.example.unknown")
        // The bookmark provider answers an unknown caller by throwing SecurityException.
        assertThrows(SecurityException::class.java) { context.contentResolver.query(bookmarks, null, null, null, null) }

        // The history provider answers both callers with a null cursor instead of throwing, even
        // though it holds a visit.
        for (caller in listOf("com.example.unknown", "com.example.reader")) {
            historyProvider(caller)
            assertNull(caller, context.contentResolver.query(histories, null, null, null, null))
        }
    }
}
