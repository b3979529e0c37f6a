/*
 * Drives the read-later list of the bookmark screen and the speed dial of the home screen as a
 * user would, by tapping, long-pressing and touching views under Robolectric. Each test first
 * stores an entry through the app's own managers, then builds the activity and calls shownTexts so
 * the layout settles. It finds the row by its text and follows the intent the screen starts, or
 * the latest dialog or popup it opens. The results are then read back from the screen and, when a
 * page is deleted, from the read-later manager as well.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterImage
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import jp.co.weltalin.android.ybrowser.bookmark.readlater.WebArchiveViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReadLaterAndSpeedDialJobsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aPageSavedForLaterOpensOfflineFromItsStoredCopy() {
        // The HTML is a real file in the app's files directory, so the viewer has something at
        // that path to load.
        val html = File(context.filesDir, "leaves.html").apply { writeText("<html><body>Leaves</body></html>") }
        val page = YBrowserReadLaterData("https://tea.example.jp/green", "Green leaves", html.path, YBrowserReadLaterImage(path = "/img/green"))
        // The test relies on isMarkedReadLater returning true for this page before the list is
        // built, so that the page is among the rows.
        assertTrue(YBrowserReadLaterManager.getInstance(context).isMarkedReadLater(page))
        val screen = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(context).setTab(3).getIntent()).setup().get()
        shownTexts(screen)

        // the user taps the card's title: the view that takes the tap is the one holding it
        var tapped: View = rowShowing(screen.window.decorView, "Green leaves").findViewById(R.id.text_read_later_title)
        // Climbs from the title text to the nearest clickable ancestor, because the tap listener
        // sits above the text. If no view up the chain were clickable, the cast would fail at the
        // window root, whose parent is not a View.
        while (!tapped.isClickable) tapped = tapped.parent as View
        tapped.performClick()
        // The viewer is built from the exact intent the list started for a result, so it receives
        // the same extras.
        val viewer = Robolectric.buildActivity(WebArchiveViewActivity::class.java,
            shadowOf(screen).nextStartedActivityForResult.intent).setup().get()

        assertTrue(shownTexts(viewer).contains("Green leaves"))
        // The viewer loads the stored copy by its file path with a file scheme, not by the page's
        // web address.
        assertEquals("file://" + html.path, shadowOf(viewer.findViewById<WebView>(R.id.web_view_archive)).lastLoadedUrl)
    }

    @Test
    fun aSpeedDialEntryIsRenamedFromItsLongPressMenu() {
        // insertSpeedDial must report that the entry was written. null is passed as its last
        // argument.
        assertTrue(SpeedDialDBHelper.getInstance(context).insertSpeedDial("Tea shop", "https://shop.example.jp/", null))
        val home = Robolectric.buildActivity(BaumActivity::class.java,
            BaumActivity.createIntent(context, BaumActivity.From.SPEED_DIAL_SHORTCUT)).setup().get()
        shownTexts(home)

        // A long press on the entry starts a drag, which opens the entry's menu.
        val cell = rowShowing(home.window.decorView, "Tea shop")
        // The touches go to the grid that holds the cell. The coordinates are the cell's centre,
        // since the cell's left and top are measured within that parent.
        val grid = cell.parent as View
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        grid.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0))
        // Advancing the main looper by one second between down and up lets the long-press timeout
        // fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        grid.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // The entry's menu is the latest popup window of the application. Its edit row opens the
        // rename dialog.
        shadowOf(home.application).latestPopupWindow.contentView.findViewById<View>(R.id.view_edit).performClick()
        shownTexts(home)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The new name goes into the edit text of the dialog's title input. The positive button
        // then stores it, and the grid must show the new name.
        dialog.findViewById<TextInputLayout>(R.id.text_input_speed_dial_title)!!.editText!!.setText("Tea shop (Uji)")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(shownTexts(home).contains("Tea shop (Uji)"))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun aSavedPageShowsItsLongPressMenuAndIsDeletedFromTheEditBarByItsWords() {
        val manager = YBrowserReadLaterManager.getInstance(context)
        val html = File(context.filesDir, "matcha.html").apply { writeText("<html><body>Matcha</body></html>") }
        // An eight-byte file gives the thumbnail path an existing file.
        val picture = File(context.filesDir, "matcha.png").apply { writeBytes(ByteArray(8)) }
        assertTrue(manager.isMarkedReadLater(YBrowserReadLaterData("https://tea.example.jp/matcha", "Matcha notes", html.path, YBrowserReadLaterImage(path = picture.path))))
        val screen = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(context).setTab(3).getIntent()).setup().get()
        shownTexts(screen)

        // The long press goes to the thumbnail layout and opens the menu as a dialog, not as a
        // popup window.
        rowShowing(screen.window.decorView, "Matcha notes").findViewById<View>(R.id.layout_thumbnail).performLongClick()
        val menu = ShadowDialog.getLatestDialog()
        shownTexts(screen)
        // The menu's open-in-new-tab, save, print, title-edit, share and delete rows are all
        // passed to unseenControls, which must return an empty list.
        assertEquals(emptyList<String>(), unseenControls(menu.window!!.decorView, R.id.text_open_new_tab, R.id.text_save,
            R.id.text_print_pdf, R.id.text_title_edit, R.id.text_share, R.id.text_delete))
        // The menu is dismissed so that the edit bar below is reached on the screen itself.
        menu.dismiss()

        // edit mode: the bar's select all and delete, each by its word
        screen.findViewById<View>(R.id.image_edit).performClick()
        shownTexts(screen)
        val root = screen.window.decorView
        // Edit mode must bring up both the select-all and the delete controls in the bar.
        assertEquals(emptyList<String>(), unseenControls(root, R.id.layout_check_all, R.id.layout_delete))
        tapByWord(root, "Select all")
        // Delete is checked to be enabled after Select all and before it is tapped.
        assertTrue(root.findViewById<View>(R.id.layout_delete).isEnabled)
        tapByWord(root, "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shownTexts(screen)

        // The page must be gone from both the store, checked through listReadLater, and the
        // screen, checked through textShowing.
        assertTrue(manager.listReadLater(SortReadLaterAdapter.SortType.CREATED, SortReadLaterAdapter.OrderType.LEFT).none { it.title == "Matcha notes" })
        assertNull(textShowing(root, "Matcha notes"))
    }
}
