/*
 * Holds the shared helpers the bookmark tests use to wait for background loads and to find views
 * by their text. Its tests check that bookmarks, history and read-later pages are listed on the
 * bookmark screen's tabs, and cover bookmark search, history search times, the home-screen
 * shortcut dialog and BookmarkManager's rules for adding. The helpers mix Robolectric looper
 * idling with real Thread.sleep, because rows come from io threads that the paused looper clock
 * does not drive. Because the tests share one database, views are looked up by title, scrolling
 * lists when needed.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.HistorySearch
import jp.co.weltalin.android.ybrowser.TitledItem
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterImage
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.bookmark.search.BookmarkSearchActivity
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.bookmark.search.SearchAction
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration

/** Texts of the visible views, after the app's background loads have come back. */
fun shownTexts(activity: Activity): List<String> {
    // Four rounds of one second of looper time and 150 ms of real time, about 600 ms real per
    // call, let io work finish and its posted results run.
    repeat(4) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(150)
    }
    // A view that is not VISIBLE is skipped with all its children, so hidden tabs and GONE bars
    // add no text.
    fun walk(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }
    return walk(activity.window.decorView)
}

/** The shown text view under [v] that reads [text], if any. */
fun textShowing(v: View, text: String): View? = when {
    // isShown also requires every ancestor to be visible, so text on hidden pages is not matched.
    // Children are searched in order and the first match wins.
    v is TextView && v.text.toString() == text && v.isShown -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textShowing(v.getChildAt(it), text) }
    else -> null
}

/**
 * The row of a list that shows [text]; lists are scrolled through when it is not in view (tests
 * share one database, so earlier tests' rows may come first).
 */
fun rowShowing(root: View, text: String): View {
    fun find(v: View) = textShowing(v, text)
    fun lists(v: View): List<RecyclerView> = when {
        !v.isShown -> emptyList()
        // A RecyclerView that is a direct child of a ViewPager2 holds pages rather than rows, so
        // it is left out.
        v is RecyclerView && v.parent !is ViewPager2 -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }
    // the rows come from io threads: wait (real time) until a list has some
    repeat(30) {
        // Waits up to 30 rounds of 100 ms real time and 100 ms of looper time, about 3 s, but only
        // while the text is missing and every shown list is still empty. Once rows exist, the
        // remaining rounds do nothing.
        if (find(root) == null && lists(root).all { (it.adapter?.itemCount ?: 0) == 0 }) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
    var found = find(root)
    // A RecyclerView binds only the rows near its viewport, so each list is scrolled one position
    // at a time until the text appears.
    for (list in lists(root)) {
        for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            if (found != null) break
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            found = find(root)
        }
    }
    // Fails the test, naming the text, when no list shows it after scrolling.
    var v = found ?: error("no row shows $text")
    // Climbs from the text view to the view the RecyclerView holds directly, the whole row that
    // the tests click and long-press.
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}

@RunWith(RobolectricTestRunner::class)
class BookmarkJobsTest {
    /** Opens the bookmark screen on [tab] and finds the row that shows [text]. */
    private fun openTabShowing(tab: Int, text: String) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = YBrowserBookmarkActivity.Builder(context).setTab(tab).getIntent()
        val activity = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java, intent).setup().get()
        // shownTexts lets the first load land. rowShowing then throws if the row never shows,
        // which is this helper's check.
        shownTexts(activity)
        rowShowing(activity.window.decorView, text)
    }


    @Test
    fun aBookmarkedPageIsListedOnTheBookmarksTab() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The star on the main screen adds to the root folder (id 0).
        assertTrue(BookmarkManager.getInstance(context).addBookmark("Tea house", "https://tea.example.jp/", null, 0) > 0)

        openTabShowing(0, "Tea house")
    }

    /**
     * The fixed screen qualifier keeps the search bar's layout the same for the unseenControls
     * check below.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun searchingBookmarksListsTheMatchAndItsClearEmptiesTheBox() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        BookmarkManager.getInstance(context).addBookmark("Tea garden", "https://garden.example.jp/", null, 0)
        val intent = BookmarkSearchActivity.createIntent(context, SearchAction.Action.SEARCH_FROM_BOOKMARK)
        val activity = Robolectric.buildActivity(BookmarkSearchActivity::class.java, intent).setup().get()
        val box = activity.findViewById<EditText>(R.id.edt_search)
        box.setText("garden")
        // Finding the row proves that typing garden alone brought up the match, with no submit.
        rowShowing(activity.window.decorView, "Tea garden")
        // after typing, the clear shows beside the box with its picture and, tapped by its word, empties the box
        assertEquals(emptyList<String>(), unseenControls(activity.window.decorView, R.id.edt_search, R.id.image_erase))
        tapByWord(activity.window.decorView, context.getString(R.string.bookmark_search_clear))
        // Tapping the word read from bookmark_search_clear must leave the box empty.
        assertEquals("", box.text.toString())
    }

    @Test
    fun aVisitedPageIsListedOnTheHistoryTab() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        BrowsingHistoryManager.getInstance(context).recordVisit(context, "https://tea.example.jp/menu", "Tea menu", true)

        openTabShowing(2, "Tea menu")
    }

    @Test
    fun historySearchGivesEachMatchTheTimeItWasRecorded() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val before = System.currentTimeMillis()
        BrowsingHistoryManager.getInstance(context).recordVisit(context, "https://tea.example.jp/kettle", "Tea kettle", true)
        var found = emptyList<TitledItem>()
        // The visit is recorded in the background, so the search is retried up to 30 times, 100 ms
        // apart. single then fails on no match or on more than one.
        repeat(30) { if (found.isEmpty()) { Thread.sleep(100); found = HistorySearch(context).searchHistory("kettle") } }
        val created = (found.single() as ViewHistory).createdTime
        // createdTime must be no earlier than the clock read before recording, so a zero time
        // fails.
        assertTrue("created $created, recorded at $before or later", created >= before)
    }

    @Test
    fun aPageSavedForLaterIsListedOnTheReadLaterTab() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val page = YBrowserReadLaterData("https://tea.example.jp/leaves", "Tea leaves", "/html/leaves", YBrowserReadLaterImage(path = "/img/leaves"))
        assertTrue(YBrowserReadLaterManager.getInstance(context).isMarkedReadLater(page))

        // Tab 3 is where this test expects the Tea leaves row.
        openTabShowing(3, "Tea leaves")
    }

    /** The add-to-home-screen dialog pins the shortcut to the URL as edited in it. */
    @Test
    fun theShortcutDialogPinsTheEditedUrl() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = YBrowserBookmarkActivity.Builder(context).setTab(0).getIntent()
        val activity = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java, intent).setup().get()
        AddShortcutDialogFragment.addShortcut(BookmarkItem.createBookmark("Tea", "https://tea.example.jp/", null), activity)
        // addShortcut shows its dialog through the main looper, so idling is needed before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputLayout>(R.id.text_input_shortcut_url)!!.editText!!.setText("https://tea.example.jp/menu")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // single requires exactly one pinned shortcut, and its intent data must be the URL typed
        // into the dialog, not the bookmark's own.
        val pinned = context.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("https://tea.example.jp/menu", pinned.intent!!.dataString)
    }

    @Test
    fun addingRefusesDuplicatesOddSchemesAndMissingFolders() {
        val manager = BookmarkManager.getInstance(ApplicationProvider.getApplicationContext())
        // canAddUrl is true before the add and false once the same address is in the root folder.
        assertTrue(manager.canAddUrl("https://tea.example.jp/new"))
        manager.addBookmark("Tea", "https://tea.example.jp/new", null, 0)
        assertFalse(manager.canAddUrl("https://tea.example.jp/new"))
        // A mailto address and a blank string are refused just as the duplicate is.
        assertFalse(manager.canAddUrl("mailto:tea@example.jp"))
        assertFalse(manager.canAddUrl(" "))
        // Adding into folder 987654, which no test here creates, returns the UNEXPECTED code
        // widened to Long instead of a new id.
        assertEquals(BookmarkError.UNEXPECTED.code.toLong(), manager.addBookmark("Lost", "https://tea.example.jp/lost", null, 987654))
    }
}
