/*
 * Drives the bookmark screen, its long-press menus, its edit bar, the folder shortcut screen and
 * the add dialog under Robolectric, then checks the outcome through the activity's result intent,
 * the intents it starts, and the repository read straight from the database. Each test adds its
 * data through BookmarkManager and opens a screen. It then waits on the shared helpers shownTexts
 * and rowShowing, which idle the main looper and sleep so that background loads reach the views.
 * Dialogs are fetched with ShadowDialog.getLatestDialog, so each fetch must follow the click that
 * opens that dialog. Screens started for a result are not launched by Robolectric; the test builds
 * each one itself from the recorded intent.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkDialogActivity
import jp.co.weltalin.android.ybrowser.bfolder.BookmarkFolderActivity
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.unseenControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookmarkEditJobsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The manager writes each test's rows and the repository reads them back. Rows are always
     * found by title, never by position, since other tests' rows may be listed too.
     */
    private val manager = BookmarkManager.getInstance(context)
    private val repository = BookmarkRepository(context, BrowserDbHelper.getInstance(context))

    /**
     * Opens the bookmark screen on tab 0 and calls shownTexts once, so the list's first background
     * load has arrived before any row is searched for.
     */
    private fun openBookmarkScreen(): Activity {
        val intent = YBrowserBookmarkActivity.Builder(context).setTab(0).getIntent()
        val activity = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java, intent).setup().get()
        shownTexts(activity)
        return activity
    }

    /**
     * Long-presses the row showing the title and returns the newest dialog, so nothing else may
     * open a dialog in between. The cast throws if that dialog is not an AlertDialog.
     */
    private fun menuOf(title: String, activity: Activity): AlertDialog {
        rowShowing(activity.window.decorView, title).performLongClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * A plain tap on a bookmark row must finish the screen with RESULT_OK and put the bookmark's
     * address in the url extra.
     */
    @Test
    fun tappingABookmarkHandsItsUrlToTheBrowser() {
        manager.addBookmark("Kettle shop", "https://kettle.example.jp/", null, 0)
        val activity = openBookmarkScreen()

        rowShowing(activity.window.decorView, "Kettle shop").performClick()

        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("https://kettle.example.jp/", result.resultIntent.getStringExtra("url"))
    }

    /** A bookmark's long-press menu shows a word on each row; its "Open in new tab" hands the address on for a new tab. */
    @Test
    fun aBookmarksMenuShowsItsRowsAndOpensItInANewTab() {
        manager.addBookmark("Bowl shop", "https://bowl.example.jp/", null, 0)
        val activity = openBookmarkScreen()

        val menu = menuOf("Bowl shop", activity).window!!.decorView
        // textShowing returns null for views that are not shown, so every one of the six words
        // must be on a visible text view.
        assertTrue(listOf("Open", "Open in new tab", "Edit bookmark", "Share", "Copy", "Delete").all { textShowing(menu, it) != null })
        textShowing(menu, "Open in new tab")!!.performClick()

        assertTrue(activity.isFinishing)
        assertEquals("https://bowl.example.jp/", shadowOf(activity).resultIntent.getStringExtra("url"))
        // The extra is read with false as its default, so this fails both when newWindow is false
        // and when it is absent.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("newWindow", false))
    }

    @Test
    fun editingABookmarkFromItsMenuSavesTheNewTitle() {
        val id = manager.addBookmark("Cup shop", "https://cup.example.jp/", null, 0)
        val activity = openBookmarkScreen()

        menuOf("Cup shop", activity).findViewById<View>(R.id.text_edit)!!.performClick()
        // The edit row only records an intent for the dialog activity; the test builds that
        // activity from the same intent so the edit runs as it would on a device.
        val sent = shadowOf(activity).nextStartedActivityForResult.intent
        val dialogActivity = Robolectric.buildActivity(YBrowserBookmarkDialogActivity::class.java, sent).setup().get()
        shownTexts(dialogActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputLayout>(R.id.text_input_bookmark_title)!!.editText!!.setText("Cup shop (Kyoto)")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The second wait lets work queued by the positive button run before the title is read
        // back from the database.
        shownTexts(dialogActivity)

        assertEquals("Cup shop (Kyoto)", repository.getItemById(id)!!.title)
        assertTrue(dialogActivity.isFinishing)
    }

    @Test
    fun deletingABookmarkFromItsMenuRemovesIt() {
        val id = manager.addBookmark("Tray shop", "https://tray.example.jp/", null, 0)
        val activity = openBookmarkScreen()

        // The delete row opens a confirming dialog, and only its positive button removes the
        // bookmark.
        menuOf("Tray shop", activity).findViewById<View>(R.id.text_delete)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // This shownTexts also waits for the list to reload, so the row must be gone from the
        // screen as well as from the database.
        assertTrue("Tray shop" !in shownTexts(activity))
        assertNull(repository.getItemById(id))
    }

    @Test
    fun movingASelectedBookmarkPutsItInTheChosenFolder() {
        val folder = manager.addFolder("Tea ware", 0)
        val id = manager.addBookmark("Pot shop", "https://pot.example.jp/", null, 0)
        val activity = openBookmarkScreen()

        // image_edit turns on edit mode, in which the following row tap selects Pot shop for the
        // move button instead of opening it.
        activity.findViewById<View>(R.id.image_edit).performClick()
        shownTexts(activity)
        rowShowing(activity.window.decorView, "Pot shop").performClick()
        activity.findViewById<View>(R.id.FrameLayoutEditMove).performClick()
        shownTexts(activity)
        // The move dialog is read without a cast. It lists folders, and tapping Tea ware picks
        // that folder as the target.
        val moveDialog = ShadowDialog.getLatestDialog()
        rowShowing(moveDialog.window!!.decorView, "Tea ware").performClick()
        shownTexts(activity)

        // parentFolder must equal the id addFolder returned for Tea ware.
        assertEquals(folder, repository.getItemById(id)!!.parentFolder)
        // A move started from the edit bar ends edit mode.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.LinearLayoutBookmarkEdit).visibility)
    }

    @Test
    fun aFolderMadeFromTheEditBarIsListed() {
        manager.addBookmark("Whisk shop", "https://whisk.example.jp/", null, 0)
        val activity = openBookmarkScreen()

        activity.findViewById<View>(R.id.image_edit).performClick()
        // FrameLayoutEditNewFolder opens the folder-name dialog that the next lines fill in and
        // confirm.
        activity.findViewById<View>(R.id.FrameLayoutEditNewFolder).performClick()
        shownTexts(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputLayout>(R.id.text_input_bookmark_folder)!!.editText!!.setText("Whisks")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shownTexts(activity)

        // rowShowing throws when no row shows the text, so this call is the assertion.
        rowShowing(activity.window.decorView, "Whisks")
    }

    @Test
    fun tappingAFolderListsItsBookmarks() {
        val folder = manager.addFolder("Tea books", 0)
        manager.addBookmark("Book of tea", "https://book.example.jp/", null, folder)
        val activity = openBookmarkScreen()

        // A tap on a folder row stays on the same screen and lists that folder's bookmarks in
        // place of the root's.
        rowShowing(activity.window.decorView, "Tea books").performClick()

        assertTrue(shownTexts(activity).contains("Book of tea"))
    }

    /** A finger's tap on [window] at ([x], [y]), as the screen gets it. */
    private fun tapAt(window: View, x: Int, y: Int) {
        // DOWN and UP share one timestamp and point, so the pair arrives as an instant tap rather
        // than a long press.
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x.toFloat(), y.toFloat(), 0))
        }
        // Idling the main looper runs the handlers the tap posted before the caller checks whether
        // the activity finished.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun aFolderShortcutShowsTheFolderAndOpensABookmarkInTheApp() {
        val folder = manager.addFolder("Tea walks", 0)
        manager.addBookmark("Hill walk", "https://walk.example.jp/", null, folder)

        // The intent for Tea walks, opened as the folder shortcut screen with the folder's
        // bookmark inside it.
        val shortcut = BookmarkFolderActivity.createIntent(context, folder)
        val activity = Robolectric.buildActivity(BookmarkFolderActivity::class.java, shortcut).setup().get()
        assertTrue(shownTexts(activity).containsAll(listOf("Tea walks", "Hill walk")))
        // the title, grid and open-in-browser lie in the window inside the contents area: a tap on the title keeps the screen
        val window = activity.window.decorView
        // unseenControls must return an empty list for these three ids, and each id must be found
        // under contents_area.
        val contents = listOf(R.id.folder_title_text, R.id.folder_bookmark_grid_pager, R.id.folder_open_in_app_icon)
        assertEquals(emptyList<String>(), unseenControls(window, *contents.toIntArray()))
        assertTrue(contents.all { activity.findViewById<View>(R.id.contents_area).findViewById<View>(it) != null })
        val title = activity.findViewById<View>(R.id.folder_title_text)
        // getLocationInWindow gives the title's top-left corner in window coordinates, which is
        // what dispatchTouchEvent on the decor view takes. Adding half the size aims at the
        // centre: a title at (40, 200) that is 300 by 60 is tapped at (190, 230).
        val at = IntArray(2).also { title.getLocationInWindow(it) }
        tapAt(window, at[0] + title.width / 2, at[1] + title.height / 2)
        assertFalse(activity.isFinishing)

        rowShowing(activity.window.decorView, "Hill walk").performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The row opens the address as the intent's data, with the package set to the app's own,
        // so the page opens inside this app.
        assertEquals("https://walk.example.jp/", opened.dataString)
        assertEquals(context.packageName, opened.`package`)
        // a tap beside the contents closes the screen
        tapAt(window, window.width / 2, 4)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aUrlAlreadyInTheChosenFolderIsRefusedButAnotherFolderTakesIt() {
        val folder = manager.addFolder("Saved twice", 0)
        manager.addBookmark("Twice", "https://twice.example.jp/", null, folder)
        val host = openBookmarkScreen()
        // Sends an ADD request for the already-saved address into folderId. It then builds the
        // dialog activity from the recorded intent and presses its positive button, waiting before
        // and after so that the dialog shows and the save can finish.
        fun addThroughDialog(folderId: Long) {
            val page = BookmarkItem.createBookmark("Twice again", "https://twice.example.jp/", null, folderId)
            BookmarkInfoDialogLauncher.launchForActivity(host, page, BookmarkInfoDialogLauncher.DialogType.ADD)
            val dialogActivity = Robolectric.buildActivity(YBrowserBookmarkDialogActivity::class.java,
                shadowOf(host).nextStartedActivityForResult.intent).setup().get()
            shownTexts(dialogActivity)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shownTexts(dialogActivity)
        }

        addThroughDialog(folder)
        // The folder still holds only the first bookmark, so the second add was refused, and the
        // newest dialog must show the error_unknown text.
        assertEquals(listOf("Twice"), repository.queryItemsInFolder(folder).map { it.title })
        assertTrue(context.getString(R.string.error_unknown) in texts(ShadowDialog.getLatestDialog().window!!.decorView))

        // Folder 0 is the root, which holds no copy of this address in these tests, so the same
        // address is accepted there.
        addThroughDialog(0)
        assertTrue(repository.getCurrentFolderItems().any { it.title == "Twice again" })
    }

    @Test
    fun aVisitedPageOpensOnTapAndLeavesTheHistoryFromItsMenu() {
        val history = BrowsingHistoryManager.getInstance(context)
        history.recordVisit(context, "https://ceremony.example.jp/", "Tea ceremony", true)
        // Builds a new screen on tab 2, where this visit is listed, and waits for its rows. A
        // second screen is needed because the first one has already returned its result after the
        // tap.
        val screen = { Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(context).setTab(2).getIntent()).setup().get().also { shownTexts(it) } }

        val first = screen()
        rowShowing(first.window.decorView, "Tea ceremony").performClick()
        assertEquals("https://ceremony.example.jp/", shadowOf(first).resultIntent.getStringExtra("url"))

        assertTrue(history.getHistoriesOrdered(FilterOrderByDateAdapter.FilterType.NEWEST).any { it.url == "https://ceremony.example.jp/" })
        // The menu comes from a second screen; its delete row removes the visit from history.
        menuOf("Tea ceremony", screen()).findViewById<View>(R.id.text_delete)!!.performClick()
        // This only waits, through the first screen's window, so that the deletion lands before
        // history is read again.
        shownTexts(first)
        assertTrue(history.getHistoriesOrdered(FilterOrderByDateAdapter.FilterType.NEWEST).none { it.url == "https://ceremony.example.jp/" })
    }
}
